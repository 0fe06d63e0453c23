/*
 * Shows a list of activity rows, each with the item's name, an action text that reports clicks to
 * an optional listener, and a CoverVideo player for the item's first video URL. setData replaces
 * the adapter-owned list and redraws every row, and onBindViewHolder reads that list by position.
 * Player setup reads and can clear the application-wide needShowWifiTip flag, so what one row's
 * player reports changes the tip setting of rows bound after it.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.api.entity.BrandEntity
import com.alrovio.android.valvavan.utils.OssHelper
import com.alrovio.android.valvavan.widget.CoverVideo

class BrandNowNearAdapter(var mContext: Activity?) :
    RecyclerView.Adapter<BrandNowNearAdapter.ViewHolder>() {

    /**
     * Owned by the adapter: setData copies the caller's elements in, so later edits to the
     * caller's list do not show until setData is called again.
     */
    var mData: MutableList<BrandEntity.ActivitiesBean> = ArrayList()
    var mListener: OnItemClickListener? = null

    /**
     * A null argument keeps the current rows but still forces a full refresh, while an empty list
     * removes every row.
     */
    fun setData(data: List<BrandEntity.ActivitiesBean>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_music_now, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        val videos = item.videoUrl
        // Items with a null or empty video list get their name and click listener, hide the
        // player and return early.
        if (videos.isNullOrEmpty()) {
            holder.content.text = item.name
            // The lambda captures the bind-time position, so the listener receives the index the
            // row had when it was last bound.
            holder.action.setOnClickListener {mListener?.onItemClick(position, item)}
            // INVISIBLE rather than GONE, so the player still takes its space and rows with and
            // without video keep the same layout.
            holder.video.visibility = View.INVISIBLE
            return
        }
        // Needed because a recycled holder may have been hidden by an earlier item with no videos.
        holder.video.visibility = View.VISIBLE
        // Only the first URL is used; the element may be null, in which case a null cover is
        // passed below.
        val video = videos[0]
        holder.action.setOnClickListener {mListener?.onItemClick(position, item)}
        // When mContext is null, nothing in this block runs, so neither the player nor the name
        // text is set for this row.
        mContext?.let {
            holder.video.loadCoverImage(video?.let { url -> OssHelper(mContext!!).defaultSnapshotVideo(url) }, R.drawable.btn_round_shape)
            // The state listener is only attached when NetworkUtils reports an available network.
            if (NetworkUtils.isAvailable(mContext)) {
                holder.video.setGSYStateUiListener(GSYStateUiListener { state ->
                    //播放器状态为 2 时不再提示流量
                    if (state == 2) {
                        ValvavanApplication.needShowWifiTip = false
                    }
                })
            }
            // Read at bind time, so a flag cleared by another row reaches this player only when
            // this row is bound again.
            holder.video.setNeedShowWifiTip(ValvavanApplication.needShowWifiTip)

            holder.video.setUpLazy(video, true, null, null, "")
            holder.video.titleTextView.visibility = View.GONE
            holder.video.backButton?.visibility = View.GONE
            holder.video.fullscreenButton
                .setOnClickListener { holder.video.startWindowFullscreen(mContext, false, true) }

            holder.video.setUpLazy(video, true, null, null, "")
            holder.video.titleTextView.visibility = View.GONE
            holder.video.backButton?.visibility = View.GONE
            holder.video.fullscreenButton
                .setOnClickListener { holder.video.startWindowFullscreen(mContext, false, true) }

            holder.video.setAutoFullWithSize(false)
            holder.video.setReleaseWhenLossAudio(false)
            holder.video.setShowFullAnimation(true)
            holder.video.setIsTouchWiget(false)
            holder.content.text = item.name
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.content)
        val action: TextView = view.findViewById(R.id.to_action)
        val video: CoverVideo = view.findViewById(R.id.video_player)
    }
}
