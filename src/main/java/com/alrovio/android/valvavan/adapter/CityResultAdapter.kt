/*
 * Supplies City names to an AdapterView through BaseAdapter. setData copies the given list and
 * notifies observers. getView reuses convertView when it is offered and keeps a ViewHolder in the
 * row's tag, so the city TextView is looked up once per inflated row. Each call then sets the name
 * and the black text colour.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.db.City

class CityResultAdapter(var context: Context) : BaseAdapter() {
    var mData: MutableList<City> = mutableListOf()
    var mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A null list is ignored and the old cities remain, while an empty list empties the view.
     */
    fun setData(cities: List<City>?) {
        if (cities != null) {
            mData.clear()
            mData.addAll(cities)
            notifyDataSetChanged()
        }
    }


    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): City {
        return mData[position]
    }

    /**
     * The id is the row position, so ids follow list order rather than identifying a city.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var view: View? = convertView
        // Only freshly inflated rows get a holder stored in their tag. The cast in the else branch
        // relies on every recycled row having come from here.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_city_cell, null, false)
            holder = ViewHolder(view)
            view?.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        holder.title?.apply {
            text = mData[position].name
            // Context.getColor(int) needs API 23 or higher.
            setTextColor(this@CityResultAdapter.context.getColor(R.color.common_black))
        }

        return view!!
    }


    private class ViewHolder(view: View?) {
        var title: TextView? = view?.findViewById(R.id.city)
    }
}
