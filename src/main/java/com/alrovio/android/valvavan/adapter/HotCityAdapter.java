/*
 * Shows city names from a list the caller supplies, with a delete mode. In normal mode a tap
 * reports the position to the listener. In delete mode a tap removes that city from the shared
 * list and stores the rest as Gson JSON in the search-city history through SharePreferenceUtil.
 * When the last city is removed, the history is set to null and the listener's deleteAll is called
 * instead.
 */
package com.alrovio.android.valvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.db.City;
import com.alrovio.android.valvavan.utils.SharePreferenceUtil;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<City> hotCities;
    private boolean isDeleteType = false;
    private DeleteAllListener mListener;

    public HotCityAdapter(Context context, List<City> hotCities) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Kept by reference, so removals in delete mode also change the caller's list.
        this.hotCities = hotCities;
    }

    /**
     * Redraws every cell so that each one shows or hides its delete icon.
     */
    public void setDeleteType(boolean b) {
        isDeleteType = b;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotCities.size();
    }

    @Override
    public City getItem(int position) {
        return hotCities.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused.
        convertView = inflater.inflate(R.layout.item_city_cell, parent, false);
        TextView city = (TextView) convertView.findViewById(R.id.city);
        convertView.findViewById(R.id.delete).setVisibility(isDeleteType ? View.VISIBLE : View.GONE);
        city.setText(hotCities.get(position).name);
        convertView.setOnClickListener(v -> {
            if (isDeleteType) {
                //execute delete cell
                hotCities.remove(position);
                // Emptying the list clears the stored history with null and hands off to
                // deleteAll; this branch sends no redraw itself.
                if (hotCities.size() == 0) {
                    SharePreferenceUtil.INSTANCE.setSearchCityHistory(null);
                    if (mListener != null)
                        mListener.deleteAll();
                } else {
                    // Otherwise the remaining cities are stored as JSON and the grid is redrawn.
                    String citysString = new Gson().toJson(hotCities);
                    SharePreferenceUtil.INSTANCE.setSearchCityHistory(citysString);
                    notifyDataSetChanged();
                }
            } else {
                if (mListener != null)
                    mListener.onItemClick(position);
            }
        });
        return convertView;
    }

    public void setDeleteListener(DeleteAllListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface DeleteAllListener {
        void deleteAll();

        void onItemClick(int position);
    }
}
