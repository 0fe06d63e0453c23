/*
 * Shows a list of activities, each as a row with an inline video player and an action button whose
 * tap is passed to an OnItemClickListener along with the position and item. setData swaps the list
 * and rebinds every row. onBindViewHolder takes the first entry of each item's videoUrl as the
 * stream, builds a cover image for it through OssHelper and configures the CoverVideo player.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.MusicianDetailEntity
import com.alrovio.android.valvavan.listener.OnItemClickListener
import com.alrovio.android.valvavan.utils.OssHelper
import com.alrovio.android.valvavan.widget.CoverVideo

class MusicNowNearAdapter(mContext: Activity?) : RecyclerView.Adapter<MusicNowNearAdapter.ViewHolder>() {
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
                R.layout.item_music_now,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // Only the first entry of videoUrl is played, and it is cast to String, so the list is
        // expected to hold strings.
        val url = item.videoUrl[0] as String
        holder.action.setOnClickListener {
            mListener?.onItemClick(position, item)
        }
        // All player setup needs the Activity, so with a null mContext only the action click is
        // wired.
        mContext?.let {
            //增加封面
            holder.video.loadCoverImage(
                OssHelper(it).defaultSnapshotVideo(url),
                R.drawable.btn_round_shape
            )
            // The player is prepared with the same url the cover was derived from, so the cover
            // and the stream match.
            holder.video.setUpLazy(url, true, null, null, "")
            holder.video.titleTextView.visibility = View.GONE
            holder.video.backButton?.visibility = View.GONE
            // Fullscreen is opened against the hosting Activity held in mContext.
            holder.video.fullscreenButton.setOnClickListener {
                holder.video.startWindowFullscreen(mContext, false, true)
            }
            holder.video.setAutoFullWithSize(false)
            holder.video. isReleaseWhenLossAudio = false
            holder.video.setShowFullAnimation(true)
            holder.video.setIsTouchWiget(false) //小屏时手势下拉下方消失
        }

    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById<View>(R.id.content) as TextView
        val action: TextView = view.findViewById<View>(R.id.to_action) as TextView
        val video: CoverVideo = view.findViewById<View>(R.id.video_player) as CoverVideo
    }

}
