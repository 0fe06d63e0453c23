/*
 * Feeds rows of recommendation items. Each row shows an icon loaded through GlideLoader from the
 * item's icon field and a label taken from its itemText. Rows are recycled through a ViewHolder
 * cached in the view's tag.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.RecType
import com.alrovio.android.valvavan.utils.GlideLoader

class RecommendIconAdapter(context: Context) : BaseAdapter() {
    var context: Context
    private lateinit var mInflater: LayoutInflater
    var mData: MutableList<RecType> = mutableListOf()
    init {
        this.context = context
        mInflater = LayoutInflater.from(context)
    }
    /**
     * A null list is ignored with no refresh. Any non-null list, empty included, replaces the
     * current items and redraws.
     */
    fun setData(data: List<RecType>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }
    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View?
        var holder: ViewHolder
        // Fresh rows are inflated without a parent and store their holder in the tag. Recycled
        // rows get the holder back from that tag, so every row must come from this branch.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_reconmend_night_club, null, false)
            holder = ViewHolder(view)
            view?.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // Either lookup is null if the layout lacks that id, and then image loading or label
        // setting is skipped on its own.
        holder.image?.let {
            GlideLoader.loadImage(
                context,
                mData[position].icon,
                holder.image!!
            )
        }
        holder.label?.let {
            holder.label?.text = mData[position].itemText
        }
        return view!!

    }
    private class ViewHolder(view: View?) {
        var image: ImageView? = view?.findViewById(R.id.icon)
        var label: TextView? = view?.findViewById(R.id.label)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
