/*
 * Shows a list of favorite night clubs in a RecyclerView, one row per entry, with a cover image,
 * name, brief introduction and a row of tag labels. Callers replace the whole list through
 * setData, which triggers a full rebind. onBindViewHolder fills a recycled row from the entry at
 * its position and makes both the row and its deal button open that club's detail page by id. The
 * row count is exactly the list size, so an empty list shows no rows and no empty-state
 * placeholder.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty;
import com.alrovio.android.valvavan.entity.FavoriteNightClubEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.widget.LabelGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MyClubFavoriteAdapter extends RecyclerView.Adapter<MyClubFavoriteAdapter.ViewHolder> {
    
    private Context mContext;
    /**
     * The adapter's own list of rows; setData copies the caller's entries into it, so later
     * changes to the caller's list are not shown until setData is called again.
     */
    private List<FavoriteNightClubEntity> mList = new ArrayList<>();

    public MyClubFavoriteAdapter(Context context){
        mContext = context;
    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears them. The whole list
     * is redrawn through notifyDataSetChanged, with no per-item change animation.
     */
    public void setData(List<FavoriteNightClubEntity> list){
        if(list != null){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_night_club_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FavoriteNightClubEntity entity = mList.get(position);
        if(entity != null){
            // A null or empty cover sets a placeholder drawable instead of calling the loader, so
            // a recycled row never keeps the previous club's picture.
            if(TextUtils.isEmpty(entity.cover)){
                holder.icon.setImageResource(R.drawable.btn_round_shape);
            }else{
                GlideLoader.INSTANCE.loadImage(mContext,entity.cover,holder.icon);
            }
            holder.title.setText(entity.name);
            holder.desc.setText(entity.introduceBrief);

            // The holder is recycled, so labels left from its previous binding are removed before
            // new ones are built.
            holder.labels.removeView();
            // Null and empty tags are dropped before the labels are built; for example, tags
            // ["live", "", null, "bar"] give two labels.
            List<String> tagList = entity.tagList;
            List<String> labels = new ArrayList<String>();
            if(tagList != null){
                for(String s : tagList){
                    if(!TextUtils.isEmpty(s)){
                        labels.add(s);
                    }
                }
            }

            // With no usable tag the label group is set to GONE, so it takes no space in the row.
            if(labels.size() < 1){
                holder.labels.setVisibility(View.GONE);
            }else{
                holder.labels.setVisibility(View.VISIBLE);
                // The callback styles each RadioButton the label group creates, centering its text
                // and giving it the shared label_common background.
                holder.labels.initLabel(labels, new Function1<RadioButton, Unit>() {
                    @Override
                    public Unit invoke(RadioButton radioButton) {
                        radioButton.setGravity(Gravity.CENTER);
                        radioButton.setBackground(mContext.getDrawable(R.drawable.label_common));
                        return null;
                    }
                });
            }
            // The deal button and the whole row both open the same detail page with the entity's
            // id.
            holder.deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NightClubDetailAty.Companion.toOpenNewPage(mContext,entity.id);
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NightClubDetailAty.Companion.toOpenNewPage(mContext,entity.id);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout itemLayout;
        RoundImageView icon;
        TextView title;
        LabelGroup labels;
        TextView desc;
        TextView deal;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.root_constraint_layout);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            labels = itemView.findViewById(R.id.labels);
            desc = itemView.findViewById(R.id.desc);
            deal = itemView.findViewById(R.id.deal);
        }
    }
}
