/*
 * Builds one ImageView per page on demand from the media list read out of the intent and removes
 * it again when the pager lets it go. The title shows the optional name followed by a 1-based
 * index and is updated on each page change.
 */
package com.alrovio.android.valvavan.activity.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.entity.LocalMedia
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.utils.GlideLoader

/**
 * Full-screen pager over the images in the "previewSelectList" extra, opened at "position";
 * "name" (the author's nickname), when given, heads the page index. A tap on an image closes it.
 */
class ImagePreviewActivity : BaseActivity() {

    private var images: List<LocalMedia> = emptyList()
    private var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        // A missing list becomes empty, which gives a pager with no pages.
        images = intent.getParcelableArrayListExtra<LocalMedia>("previewSelectList") ?: arrayListOf()
        name = intent.getStringExtra("name")
        val pager = findViewById<ViewPager>(R.id.preview_pager)
        findViewById<View>(R.id.preview_back).setOnClickListener { finish() }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            // instantiateItem returns the view itself as the page key, so identity is the match.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener { finish() }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val media = images[position]
                // The compressed copy is preferred when present, else the original path.
                GlideLoader.loadImage(container.context, media.compressPath ?: media.path, image)
                return image
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndex(position)
        })
        // Clamped to the list: with 3 images a position of 7 opens the third, and an empty list
        // opens 0.
        val start = intent.getIntExtra("position", 0).coerceIn(0, maxOf(images.size - 1, 0))
        pager.currentItem = start
        // Set directly, since starting on page 0 is not a page change and would leave the title
        // empty.
        showIndex(start)
    }

    private fun showIndex(position: Int) {
        // An empty list gives no index, leaving only the name.
        val index = if (images.isEmpty()) "" else "${position + 1}/${images.size}"
        findViewById<TextView>(R.id.preview_title).text = name?.let { "$it  $index" } ?: index
    }
}
