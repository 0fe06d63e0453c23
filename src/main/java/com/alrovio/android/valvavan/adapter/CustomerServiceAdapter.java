/*
 * Shows store service staff to choose from, each row with an avatar, a name, a served-order count
 * and a selected or unselected mark taken from the entity's isSelected flag. When the list is
 * empty, the adapter still reports one row and binds it as an empty-state view. Tapping an
 * unselected row sends its position to the ChooseListener. The adapter never changes isSelected
 * itself, so the owner must update the entities and call setData to redraw.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvavan.csly.entity.StoreServiceEntity;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.utils.GlideLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceAdapter extends RecyclerView.Adapter<CustomerServiceAdapter.ViewHolder> {
    private List<StoreServiceEntity> mList = new ArrayList<>();
    private Context mContext;
    private ChooseListener mChooseListener;

    public CustomerServiceAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list is ignored. Any other list, including an empty one, replaces all rows and
     * redraws them.
     */
    public void setData(List<StoreServiceEntity> list) {
        if(list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setChooseListener(ChooseListener mChooseListener) {
        this.mChooseListener = mChooseListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // With an empty list, getItemCount still returns 1, so position 0 is bound here as the
        // empty view and mList.get is never reached on an empty list.
        if(mList.size() < 1) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            final StoreServiceEntity entity = mList.get(position);
            if(entity != null) {
                // A missing avatar shows the default image, so a recycled row never keeps another
                // person's photo.
                if(TextUtils.isEmpty(entity.avatar)) {
                    holder.avatar_icon.setImageResource(R.drawable.image_default);
                } else {
                    GlideLoader.INSTANCE.loadImage(mContext, entity.avatar, holder.avatar_icon);
                }
                holder.name.setText(entity.nickname);
                // A count of 12 is placed between the fixed prefix and suffix, so the text reads
                // prefix, "12", suffix.
                holder.service_count.setText("已服务" + entity.service_count + "单");
                if(entity.isSelected) {
                    holder.check_choose.setImageResource(R.drawable.selector_select_circle);
                } else {
                    holder.check_choose.setImageResource(R.drawable.ic_unselect_circle_ic3);
                }
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected does nothing.
                        if(!entity.isSelected && mChooseListener != null) {
                            mChooseListener.choose(position);
                        }
                    }
                });
            }
        }
    }

    // Always at least one row so the empty view can be shown
    @Override
    public int getItemCount() {
        // Returns 1 for an empty list and 5 for five entries.
        return Math.max(mList.size(), 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView emptyView;
        CircleImageView avatar_icon;
        TextView name;
        TextView service_count;
        ImageView check_choose;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            avatar_icon = itemView.findViewById(R.id.avatar_icon);
            name = itemView.findViewById(R.id.name);
            service_count = itemView.findViewById(R.id.service_count);
            check_choose = itemView.findViewById(R.id.check_choose);
        }
    }

    public interface ChooseListener {
        void choose(int position);
    }
}
