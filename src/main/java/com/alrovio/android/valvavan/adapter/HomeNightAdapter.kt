/*
 * Backs a list-style widget with night-club entries, showing each entry's cover image, name and
 * summary text. The context constructor must be used, since the no-argument one leaves the context
 * and inflater unset and getView reads both.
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
import com.alrovio.android.valvavan.net.api.entity.MustToNightClubEntity
import com.alrovio.android.valvavan.utils.GlideLoader

class HomeNightAdapter : BaseAdapter {

    lateinit var mContext: Context
    lateinit var mInflater: LayoutInflater
    var mData = ArrayList<MustToNightClubEntity>()

    constructor()
    constructor(context: Context) : this() {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }

    /**
     * A null list is ignored entirely, with no refresh.
     */
    fun setAdapter(data: List<MustToNightClubEntity>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    /**
     * Ids are row positions, so they change when the list is replaced.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call rather than reusing convertView, so each returned
        // view is populated fresh from mData.
        val view = mInflater.inflate(R.layout.item_night, parent, false)
        val image = view.findViewById<ImageView>(R.id.image)
        val title = view.findViewById<TextView>(R.id.title)
        val desc = view.findViewById<TextView>(R.id.desc)

        title.text = mData[position].name
        desc.text = mData[position].sumInfo
        GlideLoader.loadImage(mContext, mData[position].cover, image)
        return view
    }
}
