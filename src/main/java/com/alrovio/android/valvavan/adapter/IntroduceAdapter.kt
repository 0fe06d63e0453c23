/*
 * Shows a list of videos, one player per row, and uses each string both as the cover image source
 * and as the play source. Setting data replaces the list and redraws it. Binding configures each
 * player's playback options and fullscreen handling through the activity given to the constructor.
 * A shared application-wide flag decides whether the network-usage tip is shown, and once a row
 * reaches the playing state on an available network the flag is turned off for later binds.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PLAYING
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.widget.CoverVideo

class IntroduceAdapter(var mContext: Activity?): RecyclerView.Adapter<IntroduceAdapter.ViewHolder>() {

    var mData= mutableListOf<String>()

    var mListener:OnItemClickListener? = null

    var data: List<String>?
        get() = mData
        set(data) {
        // A null value leaves the list unchanged, but the adapter is still redrawn.
        data?.run {
            mData.clear()
            mData.addAll(this)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(val view:View) :RecyclerView.ViewHolder(view){
        val video : CoverVideo = view.findViewById<View>(R.id.video_player) as CoverVideo
    }

    fun setItemClickListener(listener : OnItemClickListener){
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate( R.layout.item_video,
            parent, false))

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Without an activity the row is left unbound, because both the network check and
        // fullscreen need it.
        if(mContext == null) return

        val s = mData[position]
        holder.video.loadCoverImage(s, R.drawable.cover_default)

        //网络可用时，开始播放后不再显示流量提示
        if(NetworkUtils.isAvailable(mContext)){
            // The listener only clears the shared flag. Rows bound earlier keep the value they
            // read when they were bound.
            holder.video.setGSYStateUiListener {state->
                if(state == CURRENT_STATE_PLAYING){
                    ValvavanApplication.needShowWifiTip = false
                }
            }
        }
        // Reads the flag at bind time, so a row bound after any video started playing does not
        // show the tip.
        holder.video.setNeedShowWifiTip(ValvavanApplication.needShowWifiTip)

        //设置播放路径
        holder.video.setUpLazy(s, true, null, null, "");

        holder.video.titleTextView.visibility = View.GONE

        //设置播放的position
        holder.video.setPlayPosition(position)

        //返回按键
        val backBtn = holder.video.backButton
        // The back button may be absent, so it is hidden only when present.
        backBtn?.run {
            backBtn.visibility = View.GONE
        }

        //全屏按键
        val fullscreenBtn = holder.video.fullscreenButton
        // Each bind sets a new listener, replacing the one left by the previous row that used this
        // holder.
        fullscreenBtn.setOnClickListener {
            holder.video.startWindowFullscreen(mContext,false,true)
        }

        //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
        holder.video.setAutoFullWithSize(false)

        //音频焦点冲突时是否释放
        holder.video.setReleaseWhenLossAudio(false)

        //全屏动画
        holder.video.setShowFullAnimation(true)

        //小屏时不触摸滑动
        holder.video.setIsTouchWiget(false)
    }

    override fun getItemCount(): Int {
       return mData.size
    }


}
