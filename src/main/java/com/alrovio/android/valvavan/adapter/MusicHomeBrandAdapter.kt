/*
 * Feeds festival brands to an AdapterView, with one item_reconmend_night_music cell per brand
 * showing its cover through GlideLoader and its name. setData replaces the list and notifies
 * observers. getView reuses convertView and keeps its ViewHolder in the view's tag so lookups run
 * only once per view.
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
import com.alrovio.android.valvavan.net.api.entity.FestivalBrand
import com.alrovio.android.valvavan.utils.GlideLoader

class MusicHomeBrandAdapter(context: Context) : BaseAdapter() {
    private lateinit var mInflater: LayoutInflater
    var context: Context
    var mData: MutableList<FestivalBrand> = ArrayList()

    init {
        this.context = context
        mInflater = LayoutInflater.from(context)
    }


    /**
     * A null list is ignored and the current items stay. An empty list clears them.
     */
    fun setData(data: List<FestivalBrand>?) {
        if (data == null) return
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    /**
     * Ids are the positions themselves, so an id follows the slot and not the brand after setData.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        // Only a freshly inflated view gets its holder put into the tag. A reused view reads that
        // holder back, which needs convertView to come from this adapter.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reconmend_night_music, parent, false)
            holder = ViewHolder(convertView)
            convertView?.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // When cover is null no load starts, so a reused view keeps the image it showed before.
        holder.image?.let {
            mData[position].cover?.let { cover ->
                GlideLoader.loadImage(context, cover, it)
            }
        }
        holder.label?.let {
            it.text = mData[position].name
        }
        return convertView as View
    }

    private class ViewHolder(view: View?) {
        var image: ImageView? = null
        var label: TextView? = null

        init {
            image = view?.findViewById(R.id.icon)
            label = view?.findViewById(R.id.label)
        }

    }
}
