/*
 * Lists table-state entries with the same row layout as the queue list, plus one placeholder row
 * when there are none. setData copies entries into mList, and getItemCount reports at least one
 * row. onBindViewHolder shows the empty view for an empty list, or fills the nickname, a styled
 * bid line, contact buttons or a service name by is_my_customer, and emblem images. It also sets a
 * rank badge that is one fixed drawable when is_top is 1 and another otherwise. Unlike the queue
 * list it exposes no confirm callback.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.TableStateEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TableStateAdapter extends RecyclerView.Adapter<TableStateAdapter.ViewHolder> {
    /**
     * Copy of the last non-null list given to setData.
     */
    private List<TableStateEntity> mList = new ArrayList<>();
    private Context mContext;

    public TableStateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null is ignored and the previous entries stay; an empty list clears them and shows the
     * placeholder row.
     */
    public void setData(List<TableStateEntity> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares item_queue_state with the queue list, so view ids such as current_num and
        // offer_money come from that layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_queue_state, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the placeholder row at position 0 reaches this, since getItemCount returns 1 for an
        // empty list.
        if (mList.size() < 1) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            return;
        }
        // Both visibilities are reset because a recycled holder may last have shown the
        // placeholder.
        holder.emptyView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);

        TableStateEntity entity = mList.get(position);
        if (entity != null) {
            holder.name.setText(entity.nickname);
            Spannable spannable;
            // A zero or negative price gets the green normal-queue text. A price that prints as
            // 120 gives "目前出价：120元", 9 characters, and the red span covers indices 5 up to 8
            // exclusive, just "120".
            if (entity.price <= 0) {
                spannable = getNormalQueueStr("目前出价：正常排队", 12);
            } else {
                String text = "目前出价：" + entity.price + "元";
                spannable = getOfferMoneyStr(text, 12);
            }
            holder.offerMoney.setText(spannable);

            if (entity.is_my_customer == 1) { //0为其他客人所属 1为自己所属
                holder.contactLayout.setVisibility(View.VISIBLE);
                holder.serviceName.setVisibility(View.GONE);
            } else {
                holder.serviceName.setVisibility(View.VISIBLE);
                holder.serviceName.setText("所属客服：" + entity.service_name);
                holder.contactLayout.setVisibility(View.GONE);
            }
            // GONE collapses a missing emblem so the remaining ones close up, unlike the INVISIBLE
            // used in the queue list.
            if (!TextUtils.isEmpty(entity.user_level_pic)) {
                holder.vipLevel.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.user_level_pic, holder.vipLevel);
            } else {
                holder.vipLevel.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(entity.card_status_pic)) {
                holder.blackMember.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.card_status_pic, holder.blackMember);
            } else {
                holder.blackMember.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(entity.vip_status_pic)) {
                holder.memberType.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.vip_status_pic, holder.memberType);
            } else {
                holder.memberType.setVisibility(View.GONE);
            }

            // The entry is captured at bind time, so the call uses the phone number of the entry
            // this row last showed.
            holder.callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.INSTANCE.callService(mContext, entity.phone);
                }
            });
            holder.sendMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Only exactly 1 selects icon_bidding_first; 0 or any other value selects
            // icon_bidding_out.
            if (entity.is_top == 1) {
                holder.currentNum.setImageResource(R.drawable.icon_bidding_first);
            } else {
                holder.currentNum.setImageResource(R.drawable.icon_bidding_out);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Never below 1, so an empty list still produces the placeholder row; 2 entries give 2
        // rows.
        return Math.max(mList.size(), 1);
    }

    /**
     * Looks up the shared layout's child views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView emptyView;
        private TextView name;
        private TextView serviceName;
        private TextView offerMoney;
        private LinearLayout contactLayout;
        private ImageView vipLevel;
        private ImageView blackMember;
        private ImageView memberType;
        private ImageView callPhone;
        private ImageView sendMsg;
        private ImageView currentNum;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            name = itemView.findViewById(R.id.name);
            serviceName = itemView.findViewById(R.id.service_name);
            offerMoney = itemView.findViewById(R.id.offer_money);
            contactLayout = itemView.findViewById(R.id.contact_layout);
            vipLevel = itemView.findViewById(R.id.vip_level);
            blackMember = itemView.findViewById(R.id.black_member);
            memberType = itemView.findViewById(R.id.member_type);
            callPhone = itemView.findViewById(R.id.call_phone);
            sendMsg = itemView.findViewById(R.id.send_msg);
            currentNum = itemView.findViewById(R.id.current_num);
        }
    }

    /**
     * Builds a bold, red span from index 5, after the five-character prefix, to just before the
     * trailing 元. Empty text returns null. If setSpan throws on text too short for those bounds,
     * the error is printed and the unstyled builder is returned.
     */
    private SpannableStringBuilder getOfferMoneyStr(String text, int size_sp) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        try {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            int length = text.length();
            // The sp2px result is cast to int for the span's text size, dropping any fraction.
            TextAppearanceSpan span1 = new TextAppearanceSpan(null, Typeface.BOLD, (int) Utils.INSTANCE.sp2px(mContext, size_sp), ColorStateList.valueOf(mContext.getResources().getColor(R.color.common_red, null)), null);
            spannableStringBuilder.setSpan(span1, 5, length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableStringBuilder;
    }

    /**
     * Works like getOfferMoneyStr but in green and up to the end of the text. On the
     * nine-character normal-queue text it styles indices 5 to 8.
     */
    private SpannableStringBuilder getNormalQueueStr(String text, int size_sp) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        try {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            int length = text.length();
            TextAppearanceSpan span1 = new TextAppearanceSpan(null, Typeface.BOLD, (int) Utils.INSTANCE.sp2px(mContext, size_sp), ColorStateList.valueOf(mContext.getResources().getColor(R.color.sell_common_green, null)), null);
            spannableStringBuilder.setSpan(span1, 5, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return spannableStringBuilder;
    }

}
