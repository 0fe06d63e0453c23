/*
 * Feeds the home carousel from a list of BannerEntity. Each page is a bare ImageView built in
 * code, with no layout inflated. Binding only loads the entry's cover through GlideLoader. No
 * other field of the entry is read here, so any click handling has to be set up by whoever creates
 * the adapter.
 */
package com.alrovio.android.valvavan.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.alrovio.android.valvavan.net.api.entity.BannerEntity
import com.alrovio.android.valvavan.utils.GlideLoader

/**
 * Game carousel of the home page: one page per game, showing its cover (the page's click opens
 * the game's coverUrl, set by the caller).
 */
class HomeGameAdapter(datas: List<BannerEntity>) : BannerAdapter<BannerEntity, BannerImageHolder>(datas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // CENTER_CROP fills the whole page whatever the cover's shape. It crops the overflow
        // rather than leaving empty bands.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImageHolder(imageView)
    }

    override fun onBindView(holder: BannerImageHolder, data: BannerEntity, position: Int, size: Int) {
        GlideLoader.loadCover(holder.itemView.context, data.cover, holder.imageView)
    }
}
