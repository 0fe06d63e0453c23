/*
 * Shows a list of activities as rows with a rounded cover, the name and the start date, and
 * forwards whole-row taps with the position and item to an OnItemClickListener. setData replaces
 * the list and refreshes every row, and onBindViewHolder fills each holder from mData by position.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.MusicianDetailEntity
import com.alrovio.android.valvavan.listener.OnItemClickListener
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader

class MusicShowNearAdapter(mContext: Activity?) : RecyclerView.Adapter<MusicShowNearAdapter.ViewHolder>() {
    var mContext: Activity? = mContext
    var mData: MutableList<MusicianDetailEntity.ActivitiesBean> = mutableListOf()

    var mListener: OnItemClickListener? = null

    fun setData(data: List<MusicianDetailEntity.ActivitiesBean>?) {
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
                R.layout.item_music_show,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.title.text = item.name
        // startTime goes to DateTimeUtils with the pattern yyyy.MM.dd, so only the dotted date is
        // shown, with no time of day.
        holder.desc.text = DateTimeUtils.getDateStringBySecond(item.startTime, "yyyy.MM.dd")
        val url = item.cover
        // The cover is loaded through GlideLoader using the Activity given at construction, which
        // must be non-null here.
        GlideLoader.loadImage(mContext!!, url, holder.image)
        // The listener is looked up at tap time, so one set after binding still receives the
        // click.
        holder.itemView.setOnClickListener {
            mListener?.onItemClick(position, item)
        }

    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<RoundedImageView>(androidx.media.R.id.icon)
        val title = view.findViewById<TextView>(R.id.title)
        val desc = view.findViewById<TextView>(R.id.desc)
    }

}
