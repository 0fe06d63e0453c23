/*
 * Backs a ListView city picker whose rows are, in order, an optional grid of history cities, an
 * optional grid of hot cities, then one row per city with a letter header. getItemViewType maps
 * each position to -1 (history grid), 0 (hot grid) or 1 (city row), depending on which of the two
 * short lists are non-empty, and getView builds the matching view. Each grid row gets a new
 * HotCityAdapter on its list and reports taps and deletions through OnCitySelectListener. setData
 * swaps all three lists and redraws.
 */
package com.alrovio.android.valvavan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.db.City;
import com.alrovio.android.valvavan.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CityListAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<City> allCities, hotCities;
    private List<City> historyCities;
    private LayoutInflater inflater;
    private OnCitySelectListener mCityListener;
    /**
     * The lists are kept by reference, not copied. None may be null, because the view-type and
     * count methods call size() on each of them.
     */
    public CityListAdapter(Activity context, ArrayList<City> allCities, ArrayList<City> hotCities,
                           ArrayList<City> historyCities,
                           OnCitySelectListener listener) {
        super();
        this.context = context;
        this.allCities = allCities;
        this.hotCities = hotCities;
        this.mCityListener = listener;
        this.historyCities = historyCities;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<City> allCities,
                        ArrayList<City> hotCities,
                        ArrayList<City> historyCities) {
        this.allCities = allCities;
        this.hotCities = hotCities;
        this.historyCities = historyCities;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Returns 3 when both grids show, 2 when one grid shows, and 1 when there are only city
        // rows.
        if (historyCities.size() > 0 && hotCities.size() > 0) {
            return 3;
        }

        if (hotCities.size() > 0 || historyCities.size() > 0) {
            return 2;
        }

        return 1;
    }

    // -1: history city grid, 0: hot city grid, 1: plain city row
    @Override
    public int getItemViewType(int position) {
        if (historyCities.size() > 0 && hotCities.size() > 0) {
            // With both grids present, position 0 gives -1, position 1 gives 0, and position 5
            // gives min(5,2)-1 = 1. The value -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so
            // ListView does not recycle the history grid row.
            return Math.min(position, 2) - 1;
        }

        if (historyCities.size() > 0) {
            return position == 0 ? -1 : 1;
        }

        if (hotCities.size() > 0) {
            return position == 0 ? 0 : 1;
        }

        return 1;
    }

    @Override
    public int getCount() {
        // The count comes from allCities alone, so the grid rows take its first one or two
        // positions, and those entries are never drawn as city rows.
        return allCities.size();
    }

    @Override
    public Object getItem(int position) {
        return allCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final int viewType = getItemViewType(position);
        View gridView;
        // Grid rows ignore convertView and inflate a fresh layout on every call. Any delete-mode
        // state toggled in one view is therefore not carried into the next view built for that
        // row.
        if (viewType == -1) {
            gridView = inflater.inflate(R.layout.item_city_grid, null);
            final NoScrollGridView gridCity = gridView.findViewById(R.id.grid_city);
            final ImageView deleteIcon = gridView.findViewById(R.id.delete);
            final View deleteAllView = gridView.findViewById(R.id.delete_all);
            final View deleteOkView = gridView.findViewById(R.id.delete_ok);
            final View deleteLayout = gridView.findViewById(R.id.delete_layout);
            final HotCityAdapter cityAdapter = new HotCityAdapter(context, historyCities);
            cityAdapter.setDeleteListener(new HotCityAdapter.DeleteAllListener() {
                @Override
                public void deleteAll() {
                    if (mCityListener != null) {
                        mCityListener.deleteHistoryCitySelected();
                    }
                }

                @Override
                public void onItemClick(int pos) {
                    City city = cityAdapter.getItem(pos);
                    if (mCityListener != null) {
                        mCityListener.historyCitySelected(city);
                    }
                }
            });
            // Entering delete mode swaps the trash icon for the delete bar and switches the grid
            // adapter into per-item delete. The OK handler below reverses all three steps.
            deleteIcon.setOnClickListener(v -> {
                deleteLayout.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                cityAdapter.setDeleteType(true);
            });
            // This button and the grid adapter's deleteAll callback both report the same
            // deleteHistoryCitySelected event.
            deleteAllView.setOnClickListener(v -> {
                if (mCityListener != null) {
                    mCityListener.deleteHistoryCitySelected();
                }
            });
            deleteOkView.setOnClickListener(v -> {
                deleteLayout.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.VISIBLE);
                cityAdapter.setDeleteType(false);
            });
            gridCity.setOnItemClickListener((parent1, view, position1, id) -> {

            });
            gridCity.setAdapter(cityAdapter);

            TextView text = gridView.findViewById(R.id.recentHint);
            text.setText("历史搜索城市");
            return gridView;
        } else if (viewType == 0) {
            // Hot cities cannot be deleted, so the trash icon is hidden and deleteAll does
            // nothing.
            gridView = inflater.inflate(R.layout.item_city_grid, null);
            ImageView delete = gridView.findViewById(R.id.delete);
            delete.setVisibility(View.GONE);
            NoScrollGridView gridCity = gridView.findViewById(R.id.grid_city);

            final HotCityAdapter cityAdapter = new HotCityAdapter(context, hotCities);

            cityAdapter.setDeleteListener(new HotCityAdapter.DeleteAllListener() {
                @Override
                public void deleteAll() {
                }

                @Override
                public void onItemClick(int pos) {
                    City city = cityAdapter.getItem(pos);
                    if (mCityListener != null) {
                        mCityListener.hotCitySelected(city);
                    }
                }
            });
            gridCity.setAdapter(cityAdapter);

            TextView text = gridView
                    .findViewById(R.id.recentHint);
            text.setText("热门城市");

            return gridView;
        } else {

            final Holder holder;
            // Only city rows use convertView with a Holder, since they are the only type ListView
            // recycles and they share one layout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_list, null);
                holder = new Holder();
                holder.letter = convertView.findViewById(R.id.tv_letter);
                holder.name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Position 0 is skipped, because when grids exist it belongs to a grid row. The check
            // also keeps position - 1 a valid index.
            if (position >= 1 && position < getCount()) {
                City city = allCities.get(position);
                holder.name.setText(city.name);
                String currentLatter = city.fChar;
                // A header shows when the previous city's group label differs from this city's raw
                // fChar. For a previous "b" and a current "C", getAlpha gives "B", which is not
                // "C", so "C" is shown. For "C" after "C", the header is hidden.
                String letter = getAlpha(allCities.get(position - 1).fChar);
                if (!letter.equals(currentLatter)) {
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.letter.setText(currentLatter);
                } else {
                    holder.letter.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    static class Holder {
        TextView letter, name;
    }

    /**
     * Maps a group key to a header label. Null or blank gives "#", and a leading ASCII letter
     * gives that letter upper-cased, so "beijing" gives "B". The exact strings "0" and "2" get
     * their own labels, and anything else gives "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            if (str.equals("0")) {
                return "热门";
            } else if (str.equals("2")) {
                return "全部";
            }
            return "#";
        }
    }

    /**
     * Reports hot-city taps, history-city taps and requests to clear the history.
     */
    public interface OnCitySelectListener {
        void hotCitySelected(City city);

        void historyCitySelected(City city);

        void deleteHistoryCitySelected();
    }
}
