/*
 * Adds a cover picture to the standard GSY player. The first loadCoverImage call builds a
 * center-cropped ImageView and registers it as the thumb view, and later calls load each new URL
 * into that same view with Glide.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** The video player of lists and banners, showing a cover picture until the video plays. */
class CoverVideo : StandardGSYVideoPlayer {

    private var coverImage: ImageView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Shows [url] as the cover, [res] while it loads or when it can't be loaded. */
    fun loadCoverImage(url: String?, res: Int) {
        val image = coverImage ?: ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            coverImage = this
            setThumbImageView(this)
        }
        // The application context ties the load to the app instead of an activity.
        Glide.with(context.applicationContext).load(url).placeholder(res).error(res).into(image)
    }
}
