/*
 * Shows each FestivalSessionList's name in a text row of an AdapterView. setData copies the given
 * list into the adapter's own mData and refreshes the view. getView reuses a recycled row when one
 * is offered and keeps a ViewHolder in its tag. Callers may register an OnTicketClickListener, the
 * callback type declared here, which takes a position and its FestivalSessionList.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.FestivalSessionList

class TextViewAdapter(context: Context) : BaseAdapter() {

    var mInflater: LayoutInflater = LayoutInflater.from(context)
    var context: Context = context

    var mData: MutableList<FestivalSessionList> = mutableListOf()
    var mListener: OnTicketClickListener? = null

    /**
     * Clear then addAll replaces all items; an empty list empties the view.
     */
    fun setData(images: List<FestivalSessionList>) {
        mData.clear()
        mData.addAll(images)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnTicketClickListener) {
        mListener = listener
    }
    override fun getCount(): Int {
        return mData.size
    }

    /**
     * A position outside 0 until getCount() throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): FestivalSessionList {
        return mData.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val list = mData.get(position)
        val holder: ViewHolder;
        val view: View;
        // A recycled view is assumed to come from this method, so its tag is always a ViewHolder
        // and the cast holds.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_text_view_list, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView;
            holder = view.tag as ViewHolder
        }
        // The string template turns a null name into the text "null".
        holder.title?.text = "${list.name}"
        return view
    }

    private class ViewHolder(view: View?) {
        var title: TextView? = null

        init {
            title = view?.findViewById(R.id.title)
        }
    }

    interface OnTicketClickListener {
        fun onItemTicketClick(position: Int, data: FestivalSessionList)
    }
}
