/*
 * Backs a list of exactly two payment choices, built in the constructor, with single selection.
 * checkedId holds the selected position and stays -1 until a row is tapped. Each getView ticks the
 * checkbox only on the row whose position matches checkedId. A tap stores that row's position and
 * redraws every row so the previous tick clears. It then passes the position to the listener
 * registered through onItemClickTypeListener.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.android.valvavan.R;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PayTypeEntity> payTypes;
    private AddressListAdapter.OnClickItemListener listener;
    /**
     * Position of the ticked row; -1 matches no position, so no checkbox starts ticked.
     */
    private int checkedId;
    private Context context;

    public PayTypeAdapter(Context context) {
        this.payTypes = new ArrayList<>();
        this.checkedId = -1;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Insertion order fixes the positions: position 0 has type 0 and position 1 has type 1.
        // The listener receives positions, not type values.
        PayTypeEntity payTypeEntity = new PayTypeEntity();
        payTypeEntity.name = context.getString(R.string.type_zhifubao);
        payTypeEntity.icon = R.mipmap.ali_icon;
        payTypeEntity.type = 0;
        payTypes.add(payTypeEntity);

        payTypeEntity = new PayTypeEntity();
        payTypeEntity.name = context.getString(R.string.type_weixin);
        payTypeEntity.icon = R.drawable.weixin_icon;
        payTypeEntity.type = 1;
        payTypes.add(payTypeEntity);
    }

    /**
     * One row's icon resource id, display name and numeric type.
     */
    public static class PayTypeEntity {
        public int icon;
        public String name;
        public int type;
    }

    public void onItemClickTypeListener(AddressListAdapter.OnClickItemListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call instead of reusing convertView, so each row's click
        // listener is bound to its own position.
        View view = inflater.inflate(R.layout.item_music_pay_mod, parent, false);

        final PayTypeEntity entity = payTypes.get(position);

        ((ImageView) view.findViewById(R.id.icon)).setImageResource(entity.icon);
        ((TextView) view.findViewById(R.id.name)).setText(entity.name);
        ((CheckBox) view.findViewById(R.id.item_music_checkbox)).setChecked(checkedId == position);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedId = position;
                // The redraw is what clears the tick on the previously chosen row.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        return view;
    }

}
