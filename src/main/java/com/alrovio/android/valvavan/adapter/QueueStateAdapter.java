/*
 * Lists queue entries in a RecyclerView, with one placeholder row when there are none. setData
 * copies entries into mList and redraws, and getItemCount reports at least one row so
 * onBindViewHolder can show the empty view on an empty list. Each filled row shows the nickname
 * and a styled bid line from getOfferMoneyStr or getNormalQueueStr, chosen by price. It shows
 * contact buttons or a service name depending on is_my_customer, plus up to three emblem images
 * and a Glide-loaded image for rank_no. The confirm button passes the row's position to the
 * listener set through setConfirmListener.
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

import com.bumptech.glide.Glide;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.QueueStateEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;
import com.alrovio.android.valvavan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QueueStateAdapter extends RecyclerView.Adapter<QueueStateAdapter.ViewHolder> {
    /**
     * Copy of the last non-null list given to setData.
     */
    private List<QueueStateEntity> mList = new ArrayList<>();
    private Context mContext;
    /**
     * May be null, in which case confirm taps do nothing.
     */
    private QueueConfirmListener mListener;

    public QueueStateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null is ignored and the previous entries stay; an empty list clears them and shows the
     * placeholder row.
     */
    public void setData(List<QueueStateEntity> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setConfirmListener(QueueConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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

        QueueStateEntity entity = mList.get(position);
        if (entity != null) {
            holder.name.setText(entity.nickname);
            Spannable spannable;
            // A zero or negative price gets the fixed normal-queue text in green; a positive price
            // shows the amount in red.
            if (entity.price <= 0) {
                spannable = getNormalQueueStr("目前出价：正常排队", 12);
            } else {
                // For a price that prints as 50 this builds "目前出价：50元", 8 characters long.
                // getOfferMoneyStr then styles indices 5 up to 7 exclusive, which are just the
                // digits.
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
            // INVISIBLE keeps each missing emblem's space, so the row layout does not shift
            // between entries with and without images.
            if (!TextUtils.isEmpty(entity.user_level_pic)) {
                holder.vipLevel.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.user_level_pic, holder.vipLevel);
            } else {
                holder.vipLevel.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(entity.card_status_pic)) {
                holder.blackMember.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.card_status_pic, holder.blackMember);
            } else {
                holder.blackMember.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(entity.vip_status_pic)) {
                holder.memberType.setVisibility(View.VISIBLE);
                GlideLoader.INSTANCE.loadImage(mContext, entity.vip_status_pic, holder.memberType);
            } else {
                holder.memberType.setVisibility(View.INVISIBLE);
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
            // The confirm button is made visible on every filled row.
            holder.confirmBtn.setVisibility(View.VISIBLE);
            holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.confirm(position);
                    }
                }
            });
            // rank_no is given to Glide as the load source for the rank image view.
            Glide.with(mContext).load(entity.rank_no).into(holder.currentNum);
        }
    }

    @Override
    public int getItemCount() {
        // Never below 1, so an empty list still produces the placeholder row; 5 entries give 5
        // rows.
        return Math.max(mList.size(), 1);
    }

    /**
     * Looks up the item_queue_state child views once per inflated row so binding does not search
     * the hierarchy again.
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
        private TextView confirmBtn;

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
            confirmBtn = itemView.findViewById(R.id.confirm_received);
        }
    }

    /**
     * Builds a bold, red span that starts at index 5, after the five-character label prefix, and
     * ends just before the last character, the trailing 元. Empty text returns null. If setSpan
     * throws, for example on text shorter than six characters, the error is printed and the
     * unstyled builder is returned. SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the span's end
     * pick up the style.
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
     * Works like getOfferMoneyStr but in green and up to the end of the text. For the
     * nine-character normal-queue text it styles indices 5 to 8, everything after the
     * five-character prefix.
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

    /**
     * Receives the adapter position of the row whose confirm button was tapped.
     */
    public interface QueueConfirmListener {
        void confirm(int pos);
    }

}
