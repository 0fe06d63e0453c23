/*
 * Supplies recharge options to a grid-style AdapterView, each cell showing a coin count and its
 * Android price. Cells are recycled through a Holder stored as the view's tag, and each cell's
 * background follows the entity's isSelected flag. Tapping an unselected cell sends its position
 * and view to the SelectListener. This adapter never changes isSelected, so updating the flag and
 * refreshing the grid is up to that listener.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.entity.ChargeEntity;
import com.alrovio.android.valvavan.widget.ChargeLayout;

import java.util.ArrayList;
import java.util.List;

public class ChargeGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ChargeEntity> chargeList = new ArrayList<>();
    private SelectListener itemSelectListener;
    public ChargeGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored; otherwise the old options are replaced and the grid is redrawn.
     */
    public void setData(List<ChargeEntity> list){
        if (null != list){
            chargeList.clear();
            chargeList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setItemSelectListener(SelectListener listener){
        itemSelectListener = listener;
    }

    @Override
    public int getCount() {
        return chargeList.size();
    }

    @Override
    public Object getItem(final int position) {
        return chargeList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the item's root are not taken from
            // the grid.
            convertView = inflater.inflate(R.layout.item_charge_list, null);
            holder = new Holder();
            holder.itemLayout = (ChargeLayout) convertView.findViewById(R.id.item_charge_layout);
            holder.rbNum = (TextView) convertView.findViewById(R.id.tv_charge_rb);
            holder.rmb = (TextView) convertView.findViewById(R.id.tv_rmb);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ChargeEntity entity = (ChargeEntity)getItem(position);
        // For example, rcount 60 and price_android 6 are shown as 60R币 and ¥6.
        holder.rbNum.setText(entity.rcount + "R币");
        holder.rmb.setText("¥" + entity.price_android);

        if (entity.isSelected){
            holder.itemLayout.setBackgroundResource(R.drawable.night_item_shape);
        }else {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_white_4dp);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the option that is already selected are dropped, so the listener only
                // hears about changes.
                if (entity.isSelected){
                    return;
                }
                if (null != itemSelectListener){
                    itemSelectListener.onSelected(position, v);
                }
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable across setData calls.
        return position;
    }

    static class Holder {
        ChargeLayout itemLayout;
        TextView rbNum;
        TextView rmb;
    }

    public interface SelectListener{
        void onSelected(int position, View v);
    }
}
