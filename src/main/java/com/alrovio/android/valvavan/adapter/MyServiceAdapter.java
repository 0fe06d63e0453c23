/*
 * Lists the customer service staff who have served the user. Each row has a default avatar, the
 * staff name, a service count and the city with the store name. Taps on call and chat are
 * forwarded to the CallPhoneListener set by the caller, with the staff phone number or id; the
 * adapter itself neither dials nor opens a chat. When the list is empty, getItemCount reports one
 * row, which shows the empty view.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.CustomerServiceEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyServiceAdapter extends RecyclerView.Adapter<MyServiceAdapter.ViewHolder> {
    /**
     * Optional. While it is null, taps on the call and chat buttons do nothing.
     */
    private CallPhoneListener mListener;
    private Context mContext;
    private List<CustomerServiceEntity> mList = new ArrayList<>();

    public MyServiceAdapter(Context context){
        this.mContext = context;
    }

    /**
     * A null list is ignored. Any other list replaces all rows and triggers a full rebind.
     */
    public void setData(List<CustomerServiceEntity> list){
        if(list != null){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setCallPhoneListener(CallPhoneListener l){
        mListener = l;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_service_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With an empty list, the single row becomes the placeholder, and the early return avoids
        // mList.get. The else branch undoes that state on recycled holders.
        if(mList.size() < 1){
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }else{
            holder.emptyView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
        }

        final CustomerServiceEntity entity = mList.get(position);
        if(entity != null){
            // Every row shows the same default avatar; no image field of the entity is read.
            holder.avatar_icon.setImageResource(R.drawable.image_default);
            holder.name.setText(entity.service_name);
            // The service count is inserted between a fixed prefix and suffix.
            holder.service_count.setText("已经为我服务" + entity.service_count + "次");
            // The city name and store name are joined with one space. Through string
            // concatenation, a null field shows as the text "null".
            holder.club_info.setText(entity.city_name + " " + entity.store_name);
            // The phone button passes entity.phone to the listener, and the chat button passes
            // entity.id.
            holder.service_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.call(entity.phone);
                    }
                }
            });
            holder.chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.chat(entity.id);
                    }
                }
            });
        }
    }

    /**
     * For example, 0 entries give 1 row (the empty view), and 4 entries give 4 rows.
     */
    @Override
    public int getItemCount() {
        // at least one row so the empty view can be shown
        return Math.max(mList.size(), 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        TextView emptyView;
        CircleImageView avatar_icon;
        TextView name;
        TextView service_count;
        TextView club_info;
        TextView chat;
        TextView service_phone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.info_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            avatar_icon = itemView.findViewById(R.id.avatar_icon);
            name = itemView.findViewById(R.id.name);
            service_count = itemView.findViewById(R.id.service_count);
            club_info = itemView.findViewById(R.id.night_club_info);
            chat = itemView.findViewById(R.id.chat);
            service_phone = itemView.findViewById(R.id.service_phone);
        }
    }

    /**
     * Implemented by the host screen to place calls and open chats. The adapter only passes the
     * phone number or id.
     */
    public interface CallPhoneListener{
        void call(String phone);
        void chat(String id);
    }
}
