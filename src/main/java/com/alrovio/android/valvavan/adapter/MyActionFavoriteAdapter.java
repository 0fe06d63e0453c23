/*
 * Shows NightActionEntity items as cards with a cover image, a title, a club name and a formatted
 * start time. A tap on a card opens that action's detail page by its id. setData copies entries
 * into the adapter's own list and redraws; with no entries the list shows no cells at all.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.night.NightActionDetail;
import com.alrovio.android.valvavan.net.api.entity.NightActionEntity;
import com.alrovio.android.valvavan.utils.DateTimeUtils;
import com.alrovio.android.valvavan.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class MyActionFavoriteAdapter extends RecyclerView.Adapter<MyActionFavoriteAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter; setData copies element references into it.
     */
    private List<NightActionEntity> mList = new ArrayList<NightActionEntity>();

    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout itemLayout;
        RoundImageView icon;
        TextView title;
        TextView detail;
        TextView time;
        TextView deal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.constraintLayout);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
            time = itemView.findViewById(R.id.time);
            deal = itemView.findViewById(R.id.deal);


        }
    }

    public MyActionFavoriteAdapter(Context context) {

        mContext = context;
    }

    /**
     * A null list is ignored and the current cards stay; an empty list clears them.
     */
    public void setData(List<NightActionEntity> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_club_action, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyActionFavoriteAdapter.ViewHolder viewHolder, int i) {
        NightActionEntity entity = mList.get(i);
        // A null entry skips binding, so the recycled card keeps whatever an earlier binding
        // showed.
        if (entity != null) {
            GlideLoader.INSTANCE.loadImage(mContext, entity.getCover(), viewHolder.icon);
            viewHolder.title.setText(entity.getTitle());
            viewHolder.detail.setText(entity.getNightclubName());
            // The pattern passed to DateTimeUtils.getStrFormNow is dotted year.month.day, then a
            // weekday name, then 24-hour hours:minutes.
            viewHolder.time.setText(DateTimeUtils.getStrFormNow(entity.getStartTime(), "yyyy.MM.dd E HH:mm"));

            // The entity captured for this binding supplies the id that the detail page opens
            // with.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到活动详情页面
                    NightActionDetail.Companion.toOpenNewPage(
                            mContext, entity.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
