/*
 * Shows a list of musicians as rows with a rounded avatar and nickname, passing row taps with the
 * position and item to an OnItemClickListener. mData may hold null entries. setData copies a
 * non-null list as is, and onBindViewHolder sets no click handler, image or text for a null
 * entry's row.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.MusicianList
import com.alrovio.android.valvavan.listener.OnItemClickListener
import com.alrovio.android.valvavan.utils.GlideLoader

class NightDetailDJAdapter(activity: Activity) : RecyclerView.Adapter<NightDetailDJAdapter.ViewHolder>() {
    var mContext: Activity = activity
    var mData: MutableList<MusicianList?> = mutableListOf()

    var mListener: OnItemClickListener? = null

    /**
     * A null argument keeps the existing rows and only triggers a full rebind.
     */
    fun setData(data: List<MusicianList?>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_night_detail_dj,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // Null entries still count in getItemCount, so they take up a row whose views are not
        // touched here.
        item?.let { it ->
            holder.layout.setOnClickListener {
                mListener?.onItemClick(position, item)
            }
            // A missing headImage skips the load, so the avatar is left as it was for this holder.
            it.headImage?.let {
                GlideLoader.loadImage(mContext, it, holder.pic)
            }
            holder.title.text = it.nickname
        }

    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val pic: RoundedImageView = view.findViewById<View>(androidx.media.R.id.icon) as RoundedImageView
        val title: TextView = view.findViewById<View>(R.id.title) as TextView
        val layout: LinearLayout = view.findViewById<View>(R.id.layout) as LinearLayout
    }

}
