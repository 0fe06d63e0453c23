/*
 * Feeds a RecyclerView with RecentFestival entries, each shown as a poster card with a line of
 * hashtags, a name, a price and a cover image. Callers replace the whole list through setAdapter,
 * which copies the entries into the adapter's own list and redraws every row. onCreateViewHolder
 * inflates the card, ItemViewHolder caches its child views, and onBindViewHolder fills them and
 * wires a tap that reports the position and entry to the optional listener.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvavan.csly.listener.OnItemClickListener;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.net.api.entity.RecentFestival;
import com.alrovio.android.valvavan.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Owned by the adapter; setAdapter copies element references into it, so later changes to the
     * caller's list do not show here until setAdapter is called again.
     */
    private ArrayList<RecentFestival> items = null;

    public GalleryAdapter(Context context) {
        super();
        mContext = context;
        items = new ArrayList<RecentFestival>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears every row.
     */
    public void setAdapter(List<RecentFestival> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the card root's layout_ size attributes are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_music_banner, null, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder recyclerViewHolder = (ItemViewHolder) holder;
        // The click uses the position captured at bind time, while mListener is read at click
        // time, so a listener set after binding still receives taps.
        recyclerViewHolder.parentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onItemClick(position, items.get(position));
            }
        });

        // Joins every tag with a leading '#' and a trailing space, so tags "rock" and "live"
        // become "#rock #live " with the space kept at the end.
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < items.get(position).getTagInfo().size(); i++) {

            tags.append("#").append(items.get(position).getTagInfo().get(i).getTag())
                    .append(" ");

        }
        recyclerViewHolder.posterLabel.setText(tags.toString());
        recyclerViewHolder.posterNameView.setText(items.get(position).getFestivalName());
        recyclerViewHolder.posterPriceView.setText(String.valueOf(items.get(position).getPrice()));
        GlideLoader.INSTANCE
                .loadCover(mContext, items.get(position).getCover(),
                        recyclerViewHolder.posterView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the card's child views once per holder so binding does not search the layout again on
     * each recycle.
     */
    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected ImageView posterView;
        protected TextView posterNameView;
        protected TextView posterPriceView;
        protected TextView posterLabel;
        protected RelativeLayout infoLayout;
        protected LinearLayout parentlayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            parentlayout = itemView.findViewById(R.id.music_layout);
            posterView = itemView.findViewById(R.id.poster);
            posterNameView = itemView.findViewById(R.id.poster_name);
            posterPriceView = itemView.findViewById(R.id.poster_price);
            infoLayout = itemView.findViewById(R.id.info_layout);
            posterLabel = itemView.findViewById(R.id.poster_label);
        }
    }
}
