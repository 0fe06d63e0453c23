/*
 * Banner adapter in which each BannerEntity's status chooses a page variant: 1 shows a clickable
 * rounded cover, and 2 shows a CoverVideo player. The same number flows from getItemViewType into
 * onCreateHolder, which picks the visible view, and into onBindView, which picks what to bind.
 * mContext is captured in onAttachedToRecyclerView and used while binding, so the adapter must be
 * attached before any page is bound. The video branch shares the application-wide needShowWifiTip
 * flag with BrandNowNearAdapter.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.youth.banner.adapter.BannerAdapter
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.api.entity.BannerEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.widget.CoverVideo

class CircleBannerAdapter(datas: List<BannerEntity>) :
    BannerAdapter<BannerEntity, CircleBannerAdapter.ViewHolder>(datas) {

    /**
     * Set only in onAttachedToRecyclerView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    /**
     * Both media views start hidden and only the one matching viewType is shown again: status 2
     * gives a visible player and a GONE cover, and any status other than 1 or 2 leaves both
     * hidden.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_circle_banner, parent, false)
        view.findViewById<RoundedImageView>(R.id.cover).apply {
            visibility = View.GONE
        }
        view.findViewById<CoverVideo>(R.id.video_item_player).apply {
            visibility = View.GONE
        }
        when (viewType) {
            1 -> {
                view.findViewById<RoundedImageView>(R.id.cover).apply {
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                view.findViewById<CoverVideo>(R.id.video_item_player).apply {
                    visibility = View.VISIBLE
                }
            }
        }
        // MATCH_PARENT in both directions makes each inflated page fill the banner.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(view)
    }

    private var mListener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onBindView(holder: ViewHolder, item: BannerEntity, position: Int, size: Int) {
        // Only status 1 pages get a click handler, and it reports the media layout, the bound
        // position and null data; status 2 pages are never made clickable here.
        if (getItemViewType(position) == 1) {
            holder.layout.setClickable(true)
            holder.layout.setFocusable(true)
            holder.layout.setOnClickListener {
                if (null != mListener) {
                    mListener!!.onItemClick(holder.layout, position, null)
                }
            }
        }
        // getItemViewType is queried again to choose the binding, so pages with other status
        // values bind nothing.
        if (getItemViewType(position) == 1) {
            GlideLoader.loadCover(mContext, item.cover, holder.cover)
        } else if (getItemViewType(position) == 2) {
            holder.video.loadCoverImage(item.cover, R.drawable.cover_default)
            if (NetworkUtils.isAvailable(mContext)) {
                // The callback is only replaced when a network is available, and onClickStartThumb
                // is its only method with an effect.
                holder.video.videoAllCallBack = object : VideoAllCallBack {
                    override fun onStartPrepared(p0: String?, vararg p1: Any?) {

                    }

                    override fun onPrepared(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickStartIcon(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickStartError(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickStop(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickStopFullscreen(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickResume(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickResumeFullscreen(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickSeekbar(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickSeekbarFullscreen(p0: String?, vararg p1: Any?) {

                    }

                    override fun onAutoComplete(p0: String?, vararg p1: Any?) {

                    }

                    override fun onEnterFullscreen(p0: String?, vararg p1: Any?) {

                    }

                    override fun onQuitFullscreen(p0: String?, vararg p1: Any?) {

                    }

                    override fun onQuitSmallWidget(p0: String?, vararg p1: Any?) {

                    }

                    override fun onEnterSmallWidget(p0: String?, vararg p1: Any?) {

                    }

                    override fun onTouchScreenSeekVolume(p0: String?, vararg p1: Any?) {

                    }

                    override fun onTouchScreenSeekPosition(p0: String?, vararg p1: Any?) {

                    }

                    override fun onTouchScreenSeekLight(p0: String?, vararg p1: Any?) {

                    }

                    override fun onPlayError(p0: String?, vararg p1: Any?) {

                    }

                    // Clearing the shared flag here changes the tip setting read by players bound
                    // later in this banner and in BrandNowNearAdapter.
                    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
                        // 去掉连接网络提示
                        ValvavanApplication.needShowWifiTip = false
                    }

                    override fun onClickBlank(p0: String?, vararg p1: Any?) {

                    }

                    override fun onClickBlankFullscreen(p0: String?, vararg p1: Any?) {

                    }

                    override fun onComplete(p0: String?, vararg p1: Any?) {

                    }
                }
            }
            // Read after the callback is installed, so a thumb click on this page only affects
            // pages bound afterwards.
            holder.video.setNeedShowWifiTip(ValvavanApplication.needShowWifiTip)
            holder.video.setUpLazy(item.cover, true, null, null, "")
            holder.video.titleTextView.visibility = View.GONE
            holder.video.backButton?.visibility = View.GONE
            holder.video.setPlayPosition(-1)
            // Fullscreen opens from the attached context captured in mContext.
            holder.video.fullscreenButton
                .setOnClickListener { holder.video.startWindowFullscreen(mContext, false, true) }
            holder.video.setAutoFullWithSize(false)
            holder.video.setReleaseWhenLossAudio(false)
            holder.video.setShowFullAnimation(true)
            holder.video.setIsTouchWiget(false)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The entity's status serves directly as the view type, which keeps holders for covers and
        // for videos in separate recycling pools.
        return getData(position).status;
    }

    override fun getItemCount(): Int {
        return getRealCount()
    }

    /**
     * Separate from the listener type used by the other adapters: it passes a View, a position and
     * untyped data.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, data: Any?)
    }

    /**
     * All three views are looked up whatever the view type, so item_circle_banner must contain
     * every one of them.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val cover: RoundedImageView = view.findViewById(R.id.cover)
        val layout: RelativeLayout = view.findViewById(R.id.media_layout)
        val video: CoverVideo = view.findViewById(R.id.video_item_player)
    }
}
