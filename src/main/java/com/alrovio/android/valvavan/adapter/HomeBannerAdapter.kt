/*
 * Shows each BannerEntity cover as a full-size, centre-cropped ImageView page. Holders build their
 * ImageView in code from the Context captured in onAttachedToRecyclerView, while binding loads the
 * cover through the holder's own view context.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.alrovio.android.valvavan.net.api.entity.BannerEntity
import com.alrovio.android.valvavan.utils.GlideLoader

class HomeBannerAdapter(datas: List<BannerEntity>) : BannerAdapter<BannerEntity, BannerImageHolder>(datas)  {

    var dList: MutableList<BannerEntity> = mutableListOf()
    lateinit var context: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.context = recyclerView.getContext()
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImageHolder {

        // Uses the lateinit context, so holders can be created only after the adapter is attached;
        // otherwise the property access throws.
        val bannerImageView = ImageView(context)
        bannerImageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        bannerImageView.scaleType = ImageView.ScaleType.CENTER_CROP

        return BannerImageHolder(bannerImageView)
    }

    override fun onBindView(holder: BannerImageHolder?, data: BannerEntity, position: Int, size: Int) {
        // A null holder is skipped; the scale type is set again so a reused holder keeps centre
        // crop.
        if (holder != null) {
            holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideLoader.loadCover(holder.itemView.context , data.cover , holder.imageView)
        }

    }


}
