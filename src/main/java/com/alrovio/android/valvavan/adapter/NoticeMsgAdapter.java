/*
 * Shows a list of notice messages in a RecyclerView, with a single placeholder row when the list
 * is empty. setData copies the given entries into mList and redraws, and getItemCount reports at
 * least one row. On an empty list onBindViewHolder therefore sees position 0 and switches that row
 * to its empty view instead of reading mList. Each filled row shows a title, subtitle, date, a
 * type label colored by msg_type and an optional cover image. A tap on the row reports its
 * position to the listener set through setItemClickListener.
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

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.NoticeMsgEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeMsgAdapter extends RecyclerView.Adapter<NoticeMsgAdapter.ViewHolder> {
    /**
     * Holds a copy of the last non-null list given to setData; the list object itself is only
     * cleared and refilled, never replaced.
     */
    private List<NoticeMsgEntity> mList = new ArrayList<>();
    /**
     * Used to inflate rows, load cover images and resolve label colors.
     */
    private Context mContext;
    /**
     * Optional; taps on a row do nothing while it is null.
     */
    private ItemClickListener mItemClickListener;

    public NoticeMsgAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list leaves the current entries and display as they are, while an empty list clears
     * them so the placeholder row appears. Entries are copied, so later changes to the caller's
     * list show only after another setData call.
     */
    public void setData(List<NoticeMsgEntity> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_notice_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An empty list still gets one row from getItemCount, so this branch handles that lone
        // placeholder at position 0.
        if (mList.size() < 1) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }
        // Both views are set again because a recycled holder may last have shown the placeholder.
        holder.emptyView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);

        NoticeMsgEntity noticeMsgEntity = mList.get(position);
        if (noticeMsgEntity != null) {
            // Without a cover URL the image view is collapsed rather than left blank.
            if (TextUtils.isEmpty(noticeMsgEntity.msg_cover)) {
                holder.iv_pic.setVisibility(View.GONE);
            } else {
                holder.iv_pic.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, noticeMsgEntity.msg_cover, holder.iv_pic);
            }
            holder.title.setText(noticeMsgEntity.msg_title);
            holder.desc.setText(noticeMsgEntity.msg_subtitle);
            holder.time.setText(noticeMsgEntity.msg_date);
            // Any nonzero type, for example 1 or 2, gets red; only 0 gets blue.
            if (noticeMsgEntity.msg_type != 0) {
                holder.notice_type.setBackgroundColor(mContext.getResources().getColor(R.color.common_red, null));
            } else {
                holder.notice_type.setBackgroundColor(mContext.getResources().getColor(R.color.common_blue, null));
            }
            holder.notice_type.setText(noticeMsgEntity.msg_type_name);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Passes the position the row had when it was bound.
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Never below 1: 0 entries give 1 row (the placeholder), while 3 entries give 3.
        return Math.max(mList.size(), 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView emptyView;
        private ImageView iv_pic;
        private TextView title;
        private TextView desc;
        private TextView time;
        private TextView notice_type;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            time = itemView.findViewById(R.id.time);
            notice_type = itemView.findViewById(R.id.notice_type);

        }
    }

    /**
     * Receives the adapter position of the tapped notice row.
     */
    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
