/*
 * Wraps Glide so screens can load remote URLs, resources, local files, GIFs and video frames into
 * views, with error and placeholder drawables chosen per kind of image. Most remote loaders wait
 * for layout with view.post, read the view's measured size and append an image-processing query
 * that asks the server for an image resized and filled to that size. Cover loaders can instead
 * request a server-side text watermark, and several helpers build URL suffixes or manage Glide's
 * caches. All state lives in Glide itself; the object holds none.
 */
package com.alrovio.android.valvavan.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valvavan.csly.R
import jp.wasabeef.glide.transformations.BlurTransformation
import java.io.File
import java.util.concurrent.ExecutionException

object GlideLoader {

    /**
     * Asks the server for an image cropped to the view's size, optionally blurs it, then sets it
     * as the ImageView drawable or, for any other view, as the background; a null context skips
     * the load.
     */
    fun loadIntoByUrl(
        context: Context?,
        view: View,
        url: String?,
        isBlur: Boolean = false
    ) {
        context?.also {
            // Posting defers the size read until after the view's layout pass, when the measured
            // size is usually known.
            view.post {
                var height = view.measuredHeight
                var width = view.measuredWidth
                // An unmeasured view falls back to 300, so a 0x0 view yields the suffix
                // resize,h_300,w_300,m_fill.
                if (height == 0) {
                    height = 300
                }
                if (width == 0) {
                    width = 300
                }
                Glide.with(context)
                    .load("$url?x-oss-process=image/resize,h_${height},w_${width},m_fill")
                    .run {
                        if (isBlur) {
                            // Radius 7 and sampling 3 go to the wasabeef BlurTransformation;
                            // without blur the builder passes through unchanged.
                            apply(RequestOptions.bitmapTransform(BlurTransformation(7, 3)))
                        } else {
                            this
                        }
                    }
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            if (view is ImageView) {
                                view.setImageDrawable(resource)
                            } else view.background = resource
                        }

                        // Nothing is cleared here, so the last drawable stays on the view after
                        // Glide releases the request.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }
    }

    /**
     * Same as loadIntoByUrl but for a resource id, with no posting and no size suffix since
     * nothing is resized on a server.
     */
    fun loadIntoByRes(
        context: Context?,
        view: View,
        resID: Int,
        isBlur: Boolean = false
    ) {
        context?.also {
            Glide.with(context)
                .load(resID)
                .run {
                    if (isBlur) {
                        apply(RequestOptions.bitmapTransform(BlurTransformation(7, 3)))
                    } else {
                        this
                    }
                }
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        if (view is ImageView) {
                            view.setImageDrawable(resource)
                        } else view.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

    }


    /**
     * Only ImageViews are loaded; any other view is left untouched.
     */
    fun loadImage(context: Context?, url: Any?, view: View) {
        context?.also {
            if (view is ImageView) {
                view.post {
                    var height = view.measuredHeight
                    var width = view.measuredWidth
                    var urs: Any? = url
                    if (height == 0) {
                        height = 300
                    }
                    if (width == 0) {
                        width = 300
                    }
                    // Only strings starting with "http" get the resize suffix; local paths, Uris
                    // and other models reach Glide as given.
                    if (urs is String){
                        if (urs.startsWith("http")){
                            urs = "$url?x-oss-process=image/resize,h_${height},w_${width},m_fill"
                        }
                    }else if (urs is Uri){
                    }
                    Glide.with(context)
                        .load(urs)
                        .centerCrop()
                        .error(R.drawable.image_error_default)
                        .placeholder(R.drawable.image_default)
                        .into(view)
                }
            }
        }
    }


    /**
     * Loads a size-matched cover, center-cropped, with the cover placeholder and error drawables;
     * the view must be an ImageView or the cast throws.
     */
    fun loadCover(
        context: Context?,
        url: String?,
        view: View
    ) {
        context?.also {
            view.post {
                var height = view.measuredHeight
                var width = view.measuredWidth
                if (height == 0) {
                    height = 300
                }
                if (width == 0) {
                    width = 300
                }
                Glide.with(context)
                    .load(
                        "$url?x-oss-process=image/resize,h_${height},w_${width},m_fill"
                    )
                    .centerCrop()
                    .error(R.drawable.cover_error_default)
                    .placeholder(R.drawable.cover_default)
                    .into(view as ImageView)
            }
        }
    }


    /**
     * Without a name the URL loads unchanged; with one, the server is asked to stamp "name@label"
     * text in the bottom-right corner, where label is the app's own display name.
     */
    fun loadBigCover(
        context: Context?,
        url: String,
        view: View,
        name: String?
    ) {
        context?.also {
            // The label comes from the app's labelRes; if the lookup throws, the stack trace is
            // printed and an empty label is used.
            val name2 = try {
                context.resources.getString(context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo.labelRes)
            }catch (e:Exception){
                e.printStackTrace()
                ""
            }

            if (TextUtils.isEmpty(name)) {
                Glide.with(context)
                    .load(
                        url
                    )
                    .error(R.drawable.cover_error_default)
                    .placeholder(R.drawable.cover_default)
                    .into(view as ImageView)
            }else{
                val w = "${name}@${name2}".toByteArray(Charsets.UTF_8)

                // Converts standard Base64 into the URL-safe form: + becomes -, / becomes _,
                // padding and the line breaks that DEFAULT inserts are removed, so "ab" encodes to
                // "YWI=" and is sent as "YWI".
                val base64wt = Base64.encodeToString(w, Base64.DEFAULT)
                    .replace("+", "-")
                    .replace("=", "")
                    .replace("/", "_")
                    .replace("\n", "")
                val wm =
                    "image/auto-orient,1/interlace,1/quality,q_90/watermark,text_$base64wt,type_ZHJvaWRzYW5zZmFsbGJhY2s,color_ffffff,size_20,shadow_100,g_se,x_20,y_20"
                Glide.with(context)
                    .load(
                        "$url?x-oss-process=$wm"
                    )
                    .error(R.drawable.cover_error_default)
                    .placeholder(R.drawable.cover_default)
                    .into(view as ImageView)
            }
        }
    }

    /**
     * Identical to loadCover except that no centerCrop is applied, so the ImageView's own scale
     * type decides how the image fits.
     */
    fun loadCoverNoScaleType(
        context: Context?,
        url: String?,
        view: View
    ) {
        context?.also {
            view.post {
                var height = view.measuredHeight
                var width = view.measuredWidth
                if (height == 0) {
                    height = 300
                }
                if (width == 0) {
                    width = 300
                }
                Glide.with(context)
                    .load(
                        "$url?x-oss-process=image/resize,h_${height},w_${width},m_fill"
                    )
                    .error(R.drawable.cover_error_default)
                    .placeholder(R.drawable.cover_default)
                    .into(view as ImageView)
            }
        }
    }

    /**
     * 加载视频封面
     */
    fun loadVideo(context: Context?, url: String?, view: ImageView) {
        // The frame option is in microseconds, so 1000000 takes the frame one second into the
        // video; memory caching is skipped while both source and result go to disk.
        context?.also {
            val opt = RequestOptions()
            opt.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .frame(1000000)
                .centerCrop()
            // The options become defaults on the request manager for this context rather than
            // options of just this request.
            Glide.with(context)
                .setDefaultRequestOptions(opt)
                .load(url)
                .into(view)
        }
    }


    fun loaderSD(
        context: Context?,
        url: String,
        view: ImageView
    ) {
        context?.also {
            // The url argument is treated as a local file path; disk caching is off, so Glide does
            // not keep its own copy of the file.
            val file = File(url)
            Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.image_error_default)
                .placeholder(R.drawable.image_default)
                .into(view)
        }
    }


    fun loaderBigPic(
        context: Context?,
        url: String,
        view: ImageView
    ) {
        context?.also {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.cover_error_default)
                .placeholder(R.drawable.cover_default)
                .into(view)
        }
    }


    /**
     * Forces GIF decoding; fitCenter keeps the whole animation visible, and the view must be an
     * ImageView.
     */
    fun loadGif(context: Context?, url: Any, view: View) {
        context?.also {
            view.post {
                Glide.with(context)
                    .asGif()
                    .load(url)
                    .fitCenter()
                    .error(R.drawable.image_error_default)
                    .placeholder(R.drawable.image_default)
                    .into(view as ImageView)
            }
        }
    }


    /**
     * Blocks the calling thread until Glide finishes the load; an execution or interrupt failure
     * is printed and yields null, while other exceptions propagate.
     */
    fun getDrawable(context: Context, url: String): Drawable? {
        try {
            return Glide.with(context).load(url).submit().get()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Empties Glide's in-memory cache; the context must be non-null or the !! throws.
     */
    fun clearMemory(context: Context?) {
        Glide.get(context!!).clearMemory()
    }


    /**
     * Empties Glide's disk cache; the same non-null context rule applies.
     */
    fun clearDiskCache(context: Context?) {
        Glide.get(context!!).clearDiskCache()
    }


    /**
     * Returns the URL with a named server-side processing style appended, for example pic.jpg
     * becomes pic.jpg?x-oss-process=style/thumbnail.
     */
    fun genThumbnail(url: String): String {
        return "$url?x-oss-process=style/thumbnail"
    }
}
