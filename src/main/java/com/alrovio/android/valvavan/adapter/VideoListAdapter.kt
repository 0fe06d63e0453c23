/*
 * Adapter for a RecyclerView of published entries: each row shows the nickname and text content,
 * loads an avatar and a video cover image through GlideLoader, and reports clicks on the cover
 * area to an optional listener. setData fills mData, which getItemCount and onBindViewHolder read
 * by position, and then redraws every row. The Activity passed to the constructor is kept in
 * mContext and used for image loading.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.listener.OnItemClickListener
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.OssHelper

class VideoListAdapter(aty: Activity) : RecyclerView.Adapter<VideoListAdapter.ViewHolder>() {

    var mContext: Activity? = null
    var mListener: OnItemClickListener? = null
    var mData: MutableList<PersonalPublishEntity> = mutableListOf()

    init {
        this.mContext = aty
    }

    /**
     * A null list is ignored and the rows already shown stay; otherwise the old items are cleared
     * and the new elements are copied into mData.
     */
    fun setData(data: List<PersonalPublishEntity>?) {
        if (data == null) {
            return
        }

        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.image)
        val title = view.findViewById<TextView>(R.id.title)
        val count = view.findViewById<TextView>(R.id.count)
        val play = view.findViewById<RelativeLayout>(R.id.video_cover)
        val cover = view.findViewById<RoundedImageView>(R.id.cover)
        val content = view.findViewById<TextView>(R.id.content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_personal_center_video, null, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        holder.title.text = entity.nickname
        holder.content.text = entity.content
        // The listener gets the position captured at bind time plus its entity; with no listener
        // set, the click does nothing.
        holder.play.setOnClickListener { mListener?.onItemClick(position, entity) }
        if (mContext != null) {
            GlideLoader.loadIntoByUrl(mContext!!, holder.image, entity.headImage)
            // A null mediaPath is passed on as an empty string.
            GlideLoader.loadIntoByUrl(mContext!!, holder.cover, OssHelper(mContext!!).defaultSnapshotVideo(entity.mediaPath ?: ""))
        }
    }

    override fun getItemCount(): Int = mData.size
}
