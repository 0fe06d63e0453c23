/*
 * Shows audience entries as rows, each with a username, a card number and a delete icon. Tapping
 * the icon reports the row's position to the registered listener. setData replaces the entries and
 * refreshes, and getView builds every row from scratch.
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
import com.alrovio.android.valvavan.entity.CommonAudienceEntity

class OrderViewerAdapter(val context: Context) : BaseAdapter() {
    interface OnClickListener {
        fun onItemViewerClick(position: Int)
    }

    private val viewerEntities = ArrayList<CommonAudienceEntity>()
    var inflater: LayoutInflater = LayoutInflater.from(context)
    var mListener: OnClickListener? = null

    /**
     * A null argument keeps the current entries but still calls notifyDataSetChanged. Any non-null
     * list, even an empty one, replaces them.
     */
    fun setData(viewers: List<CommonAudienceEntity>?) {
        viewers?.let {
            viewerEntities.clear()
            viewerEntities.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun getCount(): Int {
        return viewerEntities.size
    }

    override fun getItem(position: Int): Any {
        return viewerEntities[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A new row is inflated on every call and convertView is not read. The delete listener
     * captures this call's position, so onItemViewerClick receives the index of the entry the row
     * was built from.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        inflater.inflate(R.layout.item_music_viewer_info, null, false).apply {
            val usernameView = findViewById<TextView>(R.id.username)
            val idCardView = findViewById<TextView>(R.id.id_card)
            if (viewerEntities.size > 0) {
                usernameView.text = viewerEntities[position].username
                idCardView.text = viewerEntities[position].cardNo
                findViewById<ImageView>(R.id.item_music_delete).setOnClickListener {
                    mListener?.onItemViewerClick(position)
                }
            }
        }
}
