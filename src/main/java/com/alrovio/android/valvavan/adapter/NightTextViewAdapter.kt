/*
 * Turns a list of SessionList entries into list rows that show only each entry's name in one
 * TextView. setData replaces the whole backing list and triggers a redraw. getView reuses recycled
 * rows through a ViewHolder cached in each row's tag.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.SessionList

class NightTextViewAdapter(context: Context) : BaseAdapter() {
    var context: Context
    var mInflater: LayoutInflater
    /**
     * setData clears and refills this same instance rather than assigning a new list.
     */
    var mData: MutableList<SessionList> = mutableListOf()
    var mListener: OnTicketClickListener? = null
    interface OnTicketClickListener {
        fun onItemTicketClick(position: Int, data: SessionList)
    }

    init {
        this.context = context
        mInflater = LayoutInflater.from(context)
    }


    /**
     * 设置监听事件
     */
    fun setItemClickListener(listener: OnTicketClickListener) {
        mListener = listener
    }



    /**
     * 设置数据
     */
    fun setData(images: List<SessionList>) {
        // Clearing before adding makes each call a full replacement, not an append, and an empty
        // argument leaves zero rows.
        mData.clear()
        mData.addAll(images)
        notifyDataSetChanged()
    }

    /**
     * 获取数据长度
     */
    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): SessionList {
        return mData[position]
    }

    /**
     * 获取View
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val data = mData[position]

        var view: View? = convertView

        var holder: ViewHolder
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is cached in the tag. Otherwise the cached holder is read back, which relies on
        // every row having been created by this branch.
        if (convertView == null) {
            view = mInflater.inflate(
                R.layout.item_text_view_list, parent, false
            )
            holder = ViewHolder(view)
            view?.tag = holder
        } else {
            holder = view?.tag as ViewHolder
        }
        holder.title?.let {
            holder.title?.text = "${data.name}"
        }
        return view!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private class ViewHolder(view: View?) {
        var title: TextView? = view?.findViewById(R.id.title)
    }


}
