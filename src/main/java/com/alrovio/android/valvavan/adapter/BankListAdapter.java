/*
 * Shows a list of bank cards in a RecyclerView. The adapter keeps its own list, which setData
 * replaces, and always reports at least one row, so an empty list shows one placeholder row rather
 * than nothing. Each inflated row holds both the card view and an empty-state text, and
 * onBindViewHolder shows one and hides the other depending on whether the list is empty. For a
 * card it fills the tinted background, icon, name, type, watermark image and last four digits. A
 * tap on the operation icon is passed, with the row's position and card, to the listener from
 * setOperationListener, if one is set.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.BankCardEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 银行卡列表RecyclerView的Adapter
 */

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Adapter-owned list that setData clears and refills, so adding to or removing from the
     * caller's list later does not change these rows.
     */
    private List<BankCardEntity> mList = new ArrayList<>();

    private OperationListener mOperationListener;

    public BankListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them, which leaves
     * only the single empty-state row.
     */
    public void setData(List<BankCardEntity> list){
        if (null != list){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOperationListener(OperationListener listener){
        mOperationListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no data getItemCount still returns 1, so position 0 is bound here as the
        // placeholder and mList is never indexed.
        if (mList.size() < 1){
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        }else {
            holder.emptyView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);

            BankCardEntity entity = mList.get(position);
            if (null != entity){

                // The row background must be a GradientDrawable for this cast to work, and its
                // fill is recoloured for each card. bg_color is stored without '#', so ff8800
                // becomes #ff8800 for Color.parseColor.
                GradientDrawable bgDrawable = (GradientDrawable) holder.itemLayout.getBackground();
                String color = "#" + entity.bg_color;
                bgDrawable.setColor(Color.parseColor(color));

                // When ico is empty no load is started, and the view keeps whatever image it
                // already shows.
                if (!TextUtils.isEmpty(entity.ico)){
                    GlideLoader.INSTANCE.loadImage(mContext, entity.ico, holder.bankIcon);
                }

                holder.bankName.setText(entity.bank_name);
                holder.cardType.setText(entity.card_type);

                if (!TextUtils.isEmpty(entity.bg_img)){
                    GlideLoader.INSTANCE.loadImage(mContext, entity.bg_img, holder.bankWaterPic);
                }

                // Shows only the last four characters of card_no, e.g. 6222020012345678 gives
                // 5678.
                holder.lastFourText.setText(entity.card_no.substring(entity.card_no.length() - 4));

                // Each bind attaches a new listener, replacing the one from the holder's previous
                // row. The position and entity it reports are the ones captured at bind time.
                holder.operation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mOperationListener){
                            mOperationListener.operation(position, entity);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Never less than 1, so an empty list still yields one row for the empty-state view.
        return Math.max(mList.size(), 1);
    }

    /**
     * Caches the view lookups from item_bank_list, so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView emptyView;
        RelativeLayout itemLayout;
        ImageView bankIcon;
        TextView bankName;
        TextView cardType;
        TextView lastFourText;
        ImageView operation;

        ImageView bankWaterPic;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);

            emptyView = (TextView) itemView.findViewById(R.id.empty_view);

            bankIcon = (ImageView) itemView.findViewById(R.id.bank_icon);

            bankName = (TextView) itemView.findViewById(R.id.bank_name);

            cardType = (TextView) itemView.findViewById(R.id.card_type);

            operation = (ImageView) itemView.findViewById(R.id.operation_icon);

            bankWaterPic = (ImageView) itemView.findViewById(R.id.bank_water_pic);

            lastFourText = (TextView) itemView.findViewById(R.id.card_num_last);
        }
    }

    /**
     * Callback for the operation icon, receiving the row index and the card shown there.
     */
    public interface OperationListener{
        void operation(int position, BankCardEntity entity);
    }
}
