/*
 * Lists black-card verification requests in a RecyclerView. The adapter keeps its own copy of the
 * entries and always reports at least one row, so an empty list shows a placeholder text. Each
 * bound row shows the card picture, or a bundled drawable when there is no picture URL. It also
 * shows the store name, a review note, and a status line whose text, left icon and colour depend
 * on card_status. No click handling is attached, so the list is display-only.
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

import androidx.recyclerview.widget.RecyclerView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.BlackCardEntity;
import com.alrovio.android.valvavan.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 黑卡认证列表RecyclerView的Adapter
 */

public class BlackAuthAdapter extends RecyclerView.Adapter<BlackAuthAdapter.ViewHolder> {

    private Context mContext;
    /**
     * setData replaces this list as a whole; a null argument leaves it unchanged.
     */
    private List<BlackCardEntity> mList = new ArrayList<>();

    public BlackAuthAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BlackCardEntity> list){
        if (null != list){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_card_auth, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // When the list is empty, getItemCount reports 1, so position 0 is the placeholder and
        // mList is not read.
        if (mList.size() < 1){
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        }else {
            holder.emptyView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);

            BlackCardEntity entity = mList.get(position);
            if (null != entity){

                // Both branches go through the image loader, so the fallback drawable replaces any
                // image left over from a recycled row.
                if (TextUtils.isEmpty(entity.card_pic)){
                    GlideLoader.INSTANCE.loadImage(mContext, R.drawable.icon_black_card, holder.cardIcon);
                }else {
                    GlideLoader.INSTANCE.loadImage(mContext, entity.card_pic, holder.cardIcon);
                }

                holder.clubName.setText(entity.store_name);
                holder.authInfo.setText(entity.confirm_memo);
                // Codes 0, 1 and 2 each set the label, icon and colour together. Any other value
                // leaves the status view as the previous bind left it.
                if (entity.card_status == 0){//待审核
                    holder.authStatus.setText("正在审核");
                    holder.authStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_auth_waitting, 0, 0, 0);
                    // getColor with a theme argument needs API 23 or later; passing null means no
                    // theme is applied.
                    holder.authStatus.setTextColor(mContext.getResources().getColor(R.color.sell_common_green, null));

                }else if (entity.card_status == 1){//审核通过
                    holder.authStatus.setText("认证通过");
                    holder.authStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_auth_success, 0, 0, 0);
                    holder.authStatus.setTextColor(mContext.getResources().getColor(R.color.sell_common_blue, null));

                }else if (entity.card_status == 2){//审核失败
                    holder.authStatus.setText("认证失败");
                    holder.authStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_auth_failed, 0, 0, 0);
                    holder.authStatus.setTextColor(mContext.getResources().getColor(R.color.common_red, null));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // At least 1, so the empty state has a row to appear in.
        return Math.max(mList.size(), 1);
    }

    /**
     * Holds the lookups from item_black_card_auth. The info layout and the empty text live in the
     * same row, and each bind shows one of them.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView emptyView;
        RelativeLayout itemLayout;

        ImageView cardIcon;
        TextView clubName;
        TextView authInfo;
        TextView authStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.info_layout);

            emptyView = (TextView) itemView.findViewById(R.id.empty_view);

            cardIcon = (ImageView) itemView.findViewById(R.id.card_icon);

            clubName = (TextView) itemView.findViewById(R.id.night_club_name);

            authInfo = (TextView) itemView.findViewById(R.id.auth_info);

            authStatus = (TextView) itemView.findViewById(R.id.card_status);

        }
    }
}
