/*
 * Shows a list of musicians as rows with a rounded avatar and real name, and reports row taps to
 * an OnItemClickListener. Callers replace the list through setData, which also refreshes every
 * row, and set the listener with setItemClickListener. The click lambda reads mListener only when
 * tapped, so a listener set after binding is still used.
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
import com.alrovio.android.valvavan.entity.MusicianDetailEntity
import com.alrovio.android.valvavan.listener.OnItemClickListener
import com.alrovio.android.valvavan.utils.GlideLoader

class MusicCianDJAdapter(activity: Activity) : RecyclerView.Adapter<MusicCianDJAdapter.ViewHolder>() {
    var mContext: Activity = activity
    var mData: MutableList<MusicianDetailEntity.Musicians> = mutableListOf()

    var mListener: OnItemClickListener? = null

    /**
     * A null list keeps the current rows, but the notify still runs. A non-null list, even an
     * empty one, replaces them, so setData(emptyList()) clears the view.
     */
    fun setData(data: List<MusicianDetailEntity.Musicians>?) {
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
                null,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.layout.setOnClickListener {
            // The position is the one captured at bind time. It stays in step because every
            // setData rebinds all rows.
            mListener?.onItemClick(position, item)
        }
        GlideLoader.loadImage(mContext, item.headImage, holder.pic)
        holder.title.text = item.realName
    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val pic: RoundedImageView = view.findViewById<View>(androidx.media.R.id.icon) as RoundedImageView
        val title: TextView = view.findViewById<View>(R.id.title) as TextView
        val layout: LinearLayout = view.findViewById<View>(R.id.layout) as LinearLayout
    }

}
