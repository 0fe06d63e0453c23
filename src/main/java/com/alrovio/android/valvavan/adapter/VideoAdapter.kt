/*
 * Binds a list of video entries to CoverVideo players in a RecyclerView, one player per row, with
 * its cover, a lazily set up url and a fullscreen button. setData replaces the list when given
 * data and redraws in every case. The app-wide flag ValvavanApplication.needShowWifiTip is read
 * into each row as it binds, and a player reporting state 2 clears it, so rows bound after that
 * get the cleared value. While mContext is null, binding does nothing.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.api.entity.VideoInfo
import com.alrovio.android.valvavan.widget.CoverVideo

/**
 * mContext is public, can be set to null, and is the activity used to open full screen.
 */
class VideoAdapter(var mContext: Activity?) :
    RecyclerView.Adapter<VideoAdapter.ViewHolder>() {
    var mListener: OnItemClickListener? = null
    var mData: MutableList<VideoInfo> = arrayListOf()

    /**
     * With null data the current rows stay, but notifyDataSetChanged still runs.
     */
    fun setData(data: List<VideoInfo>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Returning here leaves a recycled holder showing the row it last bound.
        if (mContext == null) return
        val info = mData[position]
        // A row without a video url or cover binds empty values, so the holder drops the previous
        // row's player setup.
        val url = info.video?:""
        val cover =info.cover?:""
        holder.video.loadCoverImage(cover, R.drawable.cover_default)
        // The state listener is only installed when the network is available at bind time.
        if (NetworkUtils.isAvailable(mContext)){
            holder.video.setGSYStateUiListener { state ->
                if (state == 2) {
                    ValvavanApplication.needShowWifiTip = false
                }
            }
        }
        holder.video.setNeedShowWifiTip(ValvavanApplication.needShowWifiTip)
        holder.video.setUpLazy(url, true, null, null, "")

        holder.video.titleTextView.visibility = View.GONE
        holder.video.setPlayPosition(position)

        holder.video.backButton?.visibility = View.GONE

        // Full screen opens against the adapter's activity, not the row view's context.
        holder.video.fullscreenButton.setOnClickListener {
            holder.video.startWindowFullscreen(mContext, false, true)
        }

        holder.video.setAutoFullWithSize(false)
        //音频焦点冲突时是否释放
        holder.video.setReleaseWhenLossAudio(false)
        //全屏动画
        holder.video.setShowFullAnimation(true)
        // Turns off touch gestures on the player inside the list row.
        holder.video.setIsTouchWiget(false)
    }


    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val video: CoverVideo = view.findViewById(R.id.video_player)
    }
}
