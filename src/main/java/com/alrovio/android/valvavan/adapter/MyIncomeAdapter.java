/*
 * Shows income records in a RecyclerView, each with a gift picture, a title, a date and an amount
 * prefixed with a plus sign. setData replaces all rows and triggers a full rebind. When the list
 * is empty, getItemCount reports one row, and onBindViewHolder shows that row's empty view instead
 * of the record layout.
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
import com.alrovio.android.valvavan.entity.MyIncomeEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class MyIncomeAdapter extends RecyclerView.Adapter<MyIncomeAdapter.ViewHolder> {

    private Context mContext;
    private List<MyIncomeEntity> mList = new ArrayList<>();

    public MyIncomeAdapter(Context context){
        this.mContext = context;
    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears them and leaves only
     * the empty-view row.
     */
    public void setData(List<MyIncomeEntity> list){
        if(list != null){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_income,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With an empty list, the single row becomes the placeholder. The early return avoids
        // mList.get on an empty list. The else branch resets visibility on recycled holders.
        if(mList.size() < 1){
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }else{
            holder.emptyView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
        }
        MyIncomeEntity entity = mList.get(position);
        if(entity != null){
            // A null or empty gift picture uses a placeholder drawable, so a recycled row never
            // keeps an old image.
            if(TextUtils.isEmpty(entity.gift_pic)){
                holder.icon.setImageResource(R.drawable.btn_round_shape);
            }else{
                GlideLoader.INSTANCE.loadImage(mContext,entity.gift_pic,holder.icon);
            }
            holder.title.setText(entity.title);
            holder.date.setText(entity.rdate);
            // The amount is shown as text with a leading "+"; for example, ycount 20 gives "+20",
            // with no further number formatting.
            holder.income.setText("+" + entity.ycount);
        }
    }

    /**
     * For example, 0 records give 1 row (the empty view), and 3 records give 3 rows.
     */
    @Override
    public int getItemCount() {
        // at least one row so the empty view can be shown
        return Math.max(mList.size(), 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        TextView emptyView;
        ImageView icon;
        TextView title;
        TextView date;
        TextView income;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            income = itemView.findViewById(R.id.income);
        }
    }
}
