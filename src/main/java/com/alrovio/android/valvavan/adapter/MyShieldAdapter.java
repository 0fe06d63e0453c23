/*
 * Lists users the current user has shielded, each row with an avatar, a nickname and a gender icon
 * next to it. Tapping a row opens that user's personal page by user id. setData replaces all rows
 * and triggers a full rebind. When the list is empty, getItemCount reports one row, and
 * onBindViewHolder shows that row's empty view instead of the item layout.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty;
import com.alrovio.android.valvavan.entity.MyShieldEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyShieldAdapter extends RecyclerView.Adapter<MyShieldAdapter.ViewHolder> {

    private Context mContext;
    private List<MyShieldEntity> mList = new ArrayList<>();
    private RemoveListener mRemoveListener;

    public MyShieldAdapter(Context context){
        mContext = context;
    }

    /**
     * A null list is ignored and leaves the current rows in place. An empty list clears them,
     * leaving only the empty-view row.
     */
    public void setData(List<MyShieldEntity> list){
        if(list != null){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setRemoveListener(RemoveListener l){
        mRemoveListener = l;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_shield,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With an empty list, the single row becomes the placeholder. The early return avoids
        // mList.get on an empty list, and the else branch resets recycled holders.
        if(mList.size() < 1){
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }else{
            holder.emptyView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
        }

        MyShieldEntity entity = mList.get(position);
        if(entity != null){
            // A null or empty head image uses the default image, so a recycled row never keeps the
            // previous user's avatar.
            if(TextUtils.isEmpty(entity.headImage)){
                holder.icon.setImageResource(R.drawable.image_default);
            }else{
                GlideLoader.INSTANCE.loadImage(mContext,entity.headImage,holder.icon);
            }
            holder.title.setText(entity.nickname);
            // The gender goes through Integer.valueOf into Utils.INSTANCE.getSexBitmap, and the
            // result is placed as the title's right-hand compound drawable. Zeros leave the other
            // three sides empty.
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0,0,Utils.INSTANCE.getSexBitmap(Integer.valueOf(entity.gender)),0);
            // A tap on the row opens the personal page of the user with entity.userId.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCenterAty.Companion.toOpenPage(mContext,entity.userId);
                }
            });
        }
    }

    /**
     * For example, 0 entries give 1 row (the empty view), and 2 entries give 2 rows.
     */
    @Override
    public int getItemCount() {
        // at least one row so the empty view can be shown
        return Math.max(mList.size(), 1);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so rebinding only sets their
     * content.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        TextView emptyView;
        CircleImageView icon;
        TextView title;
        TextView desc;
        TextView remove;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            remove = itemView.findViewById(R.id.remove);
        }
    }

    public interface RemoveListener{
        void remove(int position);
    }
}
