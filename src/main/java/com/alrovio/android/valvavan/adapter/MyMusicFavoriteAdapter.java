/*
 * Shows favorite music festivals in a RecyclerView, each with a cover, title, brand, date range
 * and minimum price. setData replaces the rows and triggers a full rebind. Both the buy button and
 * the whole row open the festival's detail page by id. The row count equals the list size, so an
 * empty list shows no rows.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty;
import com.alrovio.android.valvavan.net.api.entity.MusicLists;
import com.alrovio.android.valvavan.utils.DateTimeUtils;
import com.alrovio.android.valvavan.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class MyMusicFavoriteAdapter extends RecyclerView.Adapter<MyMusicFavoriteAdapter.ViewHolder> {

    private Context mContext;
    private List<MusicLists> mList = new ArrayList<>();

    public MyMusicFavoriteAdapter(Context context){
        mContext = context;
    }

    /**
     * A null list is ignored and leaves the current rows in place. Any other list replaces them
     * all.
     */
    public void setData(List<MusicLists> list){
        if(list != null){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_music_favorite,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MusicLists entity = mList.get(position);
        if(entity != null){
            // A null or empty cover falls back to a placeholder drawable, so a recycled row does
            // not show the previous festival's cover.
            if(TextUtils.isEmpty(entity.getCover())){
                holder.icon.setImageResource(R.drawable.btn_round_shape);
            }else{
                GlideLoader.INSTANCE.loadImage(mContext,entity.getCover(),holder.icon);
            }
            holder.title.setText(entity.getTitle());
            // The brand is shown in the view held as address.
            holder.address.setText(entity.getBrand());
            // Start and end times are each formatted by DateTimeUtils.getDateStringBySecond with
            // the pattern yyyy.MM.dd, then joined with " - ", giving text of the form yyyy.MM.dd -
            // yyyy.MM.dd.
            String startDate = DateTimeUtils.getDateStringBySecond(entity.getStartTime(),"yyyy.MM.dd");
            String endDate = DateTimeUtils.getDateStringBySecond(entity.getEndTime(),"yyyy.MM.dd");
            holder.date.setText(startDate + " - " + endDate);
            // Appending an empty string turns the minimum price into its string form, so setText
            // receives text.
            holder.price.setText(entity.getMinPrice() + "");
            // The buy button and the row open the same detail page with the entity's id.
            holder.toBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicFestivalsDetailAty.Companion.toOpenNewPage(mContext,entity.getId());
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicFestivalsDetailAty.Companion.toOpenNewPage(mContext,entity.getId());
                }
            });
        }
    }

    /**
     * Exactly the list size; this adapter has no empty-state row.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        RoundedImageView icon;
        TextView title;
        TextView address;
        TextView date;
        TextView price;
        TextView toBuy;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            address = itemView.findViewById(R.id.address);
            date = itemView.findViewById(R.id.date);
            price = itemView.findViewById(R.id.price);
            toBuy = itemView.findViewById(R.id.to_buy);
        }
    }
}
