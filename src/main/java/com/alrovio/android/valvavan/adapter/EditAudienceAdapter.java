/*
 * Lists saved audience entries, each showing a name, a masked ID number and an edit button. An
 * empty list still produces one row, which is bound as the empty-state view. The edit button sends
 * the row's position and entity to the OnItemClickListener set through setDeleteClickListener.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.CommonAudienceEntity;

import java.util.ArrayList;
import java.util.List;

public class EditAudienceAdapter extends RecyclerView.Adapter<EditAudienceAdapter.ViewHolder> {
    private List<CommonAudienceEntity> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public EditAudienceAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list is ignored. Any other list replaces all rows and redraws them.
     */
    public void setData(List<CommonAudienceEntity> list) {
        if(list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setDeleteClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_audience, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // getItemCount returns 1 for an empty list, so position 0 comes here and shows only the
        // empty view.
        if(mList.size() < 1) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            final CommonAudienceEntity entity = mList.get(position);
            if(entity != null) {
                String name = entity.getUsername();
                holder.name.setText(name);
                // card type 1: mask the middle of the ID card number
                if(entity.getCardType() == 1) {
                    // Requires getCardNo() to have at least 18 characters, or substring throws.
                    // For an 18-character number, characters 0–2 and 15–17 are kept and twelve
                    // stars replace characters 3–14, so the shown text is also 18 characters long.
                    String idCardStart = entity.getCardNo().substring(0, 3);
                    String idCardEnd = entity.getCardNo().substring(15, 18);
                    holder.idCard.setText(idCardStart + "************" + idCardEnd);
                } else {
                    // Clearing the text for other card types stops a recycled row from showing the
                    // previous entry's number.
                    holder.idCard.setText("");
                }
                // The entity is read from mList when the button is tapped, using the position
                // captured at bind time.
                holder.editButton.setOnClickListener(view -> {
                    if(null != onItemClickListener) {
                        onItemClickListener.clickItem(position, mList.get(position));
                    }
                });
            }
        }
    }

    // Always at least one row so the empty view can be shown
    @Override
    public int getItemCount() {
        // Returns 1 for an empty list and 4 for four entries.
        return Math.max(mList.size(), 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView emptyView;
        TextView name;
        TextView idCard;
        ImageButton editButton;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            emptyView = itemView.findViewById(R.id.empty_view);
            name = itemView.findViewById(R.id.name);
            idCard = itemView.findViewById(R.id.id_card);
            editButton = itemView.findViewById(R.id.img_button_edit);
        }
    }

    public interface OnItemClickListener {
        void clickItem(int position, CommonAudienceEntity entity);
    }
}
