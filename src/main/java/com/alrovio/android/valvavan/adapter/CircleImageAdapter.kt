/*
 * Displays media in a grid, using each entity's pubType as the view type: 1 shows an image, and 2
 * shows either an inline CoverVideo player or a static cover with a play icon. Which of the three
 * views (rounded cover, square image, video player) is shown depends on shared state, namely the
 * current list size and isRealVideoView, and setData sets both together. onCreateViewHolder and
 * onBindViewHolder each hide all three views and then show one, so a recycled holder takes on its
 * new item's layout. mOutP is passed to every player as playPosition. Taps reach
 * OnItemClickListener along with the full list.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.api.entity.MediaEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.widget.CoverVideo
import com.alrovio.android.valvavan.widget.SquareImageView

/**
 * Circle Image Adapter
 * For circle grid display photos
 */

class CircleImageAdapter(aty: Context, outP: Int?) : RecyclerView.Adapter<CircleImageAdapter.ViewHolder>() {

    companion object {
        const val TAG = "CircleImageAdapter"
    }

    var mData: MutableList<MediaEntity> = ArrayList()
    var mContext: Context = aty
    /**
     * Becomes playPosition on every video player in this grid; null and negative values both turn
     * into -1.
     */
    var mOutP: Int? = outP
    /**
     * When true, type-2 items play inline and get no click listener from this adapter. When false,
     * they show a static cover with a play icon.
     */
    private var isRealVideoView = false

    /**
     * isVideo is applied even when data is null, and a null list keeps the old items. Callers that
     * omit isVideo get static covers.
     */
    fun setData(data: List<MediaEntity>?, isVideo: Boolean = false) {
        this.isRealVideoView = isVideo
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    private var mListener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_circle_image, parent, false)
        // All three candidate views live in one layout. Hiding them first means only the branch
        // below decides which one is shown.
        val cover = view.findViewById<RoundedImageView>(R.id.cover)
        val square = view.findViewById<SquareImageView>(R.id.square_cover)
        val video = view.findViewById<CoverVideo>(R.id.video_item_player)
        cover.visibility = View.GONE
        square.visibility = View.GONE
        video.visibility = View.GONE
        // Visibility is set when the view is created and set again on every bind, from
        // mData.size and isRealVideoView at that moment. Any view type
        // other than 1 or 2 leaves all three views hidden.
        when (viewType) {
            1 -> {
                if (mData.size > 1) {
                    square.visibility = View.VISIBLE
                } else
                    cover.visibility = View.VISIBLE
            }
            2 -> {
                if (isRealVideoView) {
                    video.visibility = View.VISIBLE
                } else {
                    cover.visibility = View.VISIBLE
                }
            }
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // Every image item gets a click listener, but a video item only gets one when it is shown
        // as a static cover. For example, pubType 2 with isRealVideoView true gets no listener
        // here, so the player handles its own touches.
        if(!isRealVideoView || getItemViewType(position) == 1){
            holder.layout.isClickable = true
            holder.layout.isFocusable = true
            holder.layout.setOnClickListener {
                // The listener receives the whole mData list rather than the tapped entity, so the
                // receiver can work from any index p.
                mListener?.onItemClick(holder.layout, position, mData)
            }
        }
        // The count text is filled in, but the view stays hidden.
        holder.playCount.visibility = View.GONE
        holder.playCount.text = mContext.getString(R.string.label_video_count, item.videoCount)
        // Uses the same size test as onCreateViewHolder and makes the matching view visible.
        // For example, 3 items use the square view, 1 item the rounded cover.
        holder.cover.visibility = View.GONE
        holder.square.visibility = View.GONE
        holder.video.visibility = View.GONE
        if (getItemViewType(position) == 1) {
            if (mData.size > 1) {
                holder.square.visibility = View.VISIBLE
                // Grid cells load through loadImage into the square view, while a single item goes
                // through loadCover into the rounded view.
                GlideLoader.loadImage(mContext, item.images, holder.square)
            } else {
                holder.cover.visibility = View.VISIBLE
                GlideLoader.loadCover(mContext, item.images, holder.cover)
            }
        } else if (getItemViewType(position) == 2) {
            if (isRealVideoView) {
                holder.video.visibility = View.VISIBLE
                holder.video.loadCoverImage(item.images, R.drawable.cover_default)
                // The callback is attached only when a network is available. Its one non-empty
                // hook, onClickStartThumb, clears the app-wide needShowWifiTip flag; every other
                // callback is empty.
                if (NetworkUtils.isAvailable(mContext)) {
                    holder.video.setVideoAllCallBack( object : VideoAllCallBack {
                        override fun onEnterFullscreen(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickStartThumb(url: String?, vararg objects: Any?) {
                            ValvavanApplication.needShowWifiTip = false
                        }

                        override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {

                        }

                        override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickSeekbar(url: String?, vararg objects: Any?) {

                        }

                        override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickStartIcon(url: String?, vararg objects: Any?) {

                        }

                        override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickStop(url: String?, vararg objects: Any?) {

                        }

                        override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickBlank(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {

                        }

                        override fun onPrepared(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickResume(url: String?, vararg objects: Any?) {

                        }

                        override fun onQuitFullscreen(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickStartError(url: String?, vararg objects: Any?) {

                        }

                        override fun onStartPrepared(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {

                        }

                        override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {

                        }

                        override fun onPlayError(url: String?, vararg objects: Any?) {

                        }

                        override fun onComplete(url: String?, vararg objects: Any?) {

                        }

                        override fun onAutoComplete(url: String?, vararg objects: Any?) {

                        }

                        override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {

                        }
                    })
                }
                // The flag is read on every bind. Once playback has started from a thumbnail,
                // players bound afterwards get false here.
                holder.video.isNeedShowWifiTip = ValvavanApplication.needShowWifiTip
                // The same images value serves as both the cover URL above and the video source.
                // The title is empty, which matches the hidden title view.
                holder.video.setUpLazy(item.images, true, null,null,"")
                holder.video.titleTextView.visibility = View.GONE
                holder.video.backButton?.visibility = View.GONE
                // For example, mOutP 3 gives playPosition 3, while mOutP -5 or null gives -1.
                mOutP?.let {
                    if (it >= 0)
                        holder.video.playPosition = it
                    else
                        holder.video.playPosition = -1
                } ?: run { holder.video.playPosition = -1 }
                // The fullscreen button is given a new handler, so fullscreen always opens against
                // this adapter's mContext.
                holder.video.fullscreenButton.setOnClickListener {
                    holder.video.startWindowFullscreen(mContext, false, true)
                }
                // These player settings are reapplied on each bind, so every inline player has the
                // same behaviour whichever holder it reuses: no size-based auto fullscreen, no
                // release on audio loss, an animated fullscreen, and touch gestures off.
                holder.video.setAutoFullWithSize(false)
                holder.video.setReleaseWhenLossAudio(false)
                holder.video.setShowFullAnimation(true)
                holder.video.setIsTouchWiget(false)
            } else {
                holder.cover.visibility = View.VISIBLE
                GlideLoader.loadCover(mContext, item.images, holder.cover)
            }
            // The play icon marks a static video cover; an inline player hides it because it has
            // its own controls.
            if(isRealVideoView)
                holder.iconPlay.visibility = View.GONE
            else
                holder.iconPlay.visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * A null pubType maps to 0, which matches neither branch, so such items bind with all media
     * views hidden and only the click listener set.
     */
    override fun getItemViewType(position: Int): Int {
        return mData[position].pubType ?: 0
    }

    /**
     * Looks up every child view once, so binds reuse the references.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        val view: View
        val cover: RoundedImageView
        val square: SquareImageView
        val iconPlay: ImageView
        val video: CoverVideo
        val layout: RelativeLayout
        val playCount: TextView

        constructor(vi: View) : super(vi) {
            this.view = vi
            cover = view.findViewById(R.id.cover)
            square = view.findViewById(R.id.square_cover)
            iconPlay = view.findViewById(R.id.icon_play)
            video = view.findViewById(R.id.video_item_player)
            layout = view.findViewById(R.id.media_layout)
            playCount = view.findViewById(R.id.play_count)
        }
    }

    /**
     * datas is typed Any; this adapter always passes its MutableList<MediaEntity>.
     */
    interface OnItemClickListener {
        fun onItemClick(v: View, p: Int, datas: Any)
    }
}
