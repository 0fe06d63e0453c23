/*
 * Shows notification messages in a RecyclerView, with one placeholder row when there are none.
 * setData copies entries into mList and redraws, and getItemCount reports at least one row.
 * onBindViewHolder turns that lone row into its empty view when mList is empty; otherwise it fills
 * the message text, date and subtitle from the entry at that position. Rows have no click
 * handling.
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
import com.alrovio.android.valvavan.entity.NotificationMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class NotificationMsgAdapter extends RecyclerView.Adapter<NotificationMsgAdapter.ViewHolder> {
    private List<NotificationMsgEntity> mList = new ArrayList<>();
    private Context mContext;

    public NotificationMsgAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null is ignored and the previous entries stay; an empty list clears them and brings back the
     * placeholder row.
     */
    public void setData(List<NotificationMsgEntity> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notification_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reached only at position 0 on an empty list, since getItemCount still returns 1 then.
        if (mList.size() < 1) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }
        // Both visibilities are reset because a recycled holder may last have shown the
        // placeholder.
        holder.emptyView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        NotificationMsgEntity entity = mList.get(position);

        // A null entry skips the text update, so the holder keeps whatever it last displayed.
        if (entity != null) {
            holder.msg.setText(entity.msg);
            holder.orderTime.setText(entity.bll_date);
            holder.tableInfo.setText(entity.sub_title);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 0 entries give 1 row (the placeholder), and 4 entries give 4 rows.
        return Math.max(mList.size(), 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView emptyView;
        private TextView msg;
        private TextView orderTime;
        private TextView tableInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            msg = itemView.findViewById(R.id.tv_msg);
            orderTime = itemView.findViewById(R.id.order_time);
            tableInfo = itemView.findViewById(R.id.table_info);
        }
    }
}
