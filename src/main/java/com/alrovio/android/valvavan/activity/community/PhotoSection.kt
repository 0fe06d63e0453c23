/*
 * Binds one month of photos as a section of a sectioned RecyclerView adapter, with a header row
 * showing the date and one gallery item per image URL. dataSet is mutable and is read on every
 * count and bind, so replacing it changes what the next bind shows. Taps on an image go to
 * ClickListener along with this section.
 */
package com.alrovio.android.valvavan.activity.community

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.MonthPhotoEntity
import com.alrovio.android.valvavan.utils.GlideLoader

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class PhotoSection(
    var dataSet: MonthPhotoEntity?, private val clickListener: ClickListener
) : Section(
    SectionParameters.builder().itemResourceId(R.layout.item_gallery)
            .headerResourceId(R.layout.photos_gallery_diver).build()
) {
    /**
     * A null dataSet or image list gives zero items, so no item is bound.
     */
    override fun getContentItemsTotal(): Int {
        return dataSet?.images?.size ?: 0
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(
            view
        )
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        // position is relative to this section, from 0 up to the image count minus one.
        val imageUrl =
            dataSet?.images?.get(position)
        // A null image entry or a null list clears the view, so a recycled holder does not still
        // show the previous image.
        if (imageUrl != null) {
            GlideLoader.loadIntoByUrl(itemHolder.itemIcon.context, itemHolder.itemIcon, imageUrl, false)
        } else {
            itemHolder.itemIcon.setImageDrawable(null)
        }
        // The listener is set again on each bind, and adapterPosition is read at tap time; it
        // counts every row of the RecyclerView, including headers and other sections, so it is not
        // an index into images.
        itemHolder.itemIcon.setOnClickListener {
            clickListener.onItemRootViewClicked(
                it,
                this,
                itemHolder.adapterPosition
            )
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(
            view
        )
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        val _holder = holder as HeaderViewHolder
        // A missing date writes an empty string, so a recycled header does not keep an older
        // title.
        _holder.tvTitle.text = dataSet?.date ?: ""
    }

    class ItemViewHolder constructor(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val itemIcon: ImageView
        init {
            itemIcon = rootView.findViewById(R.id.icon)
        }
    }

    class HeaderViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.header)
    }

    interface ClickListener {
        fun onItemRootViewClicked(
            view: View,
            section: PhotoSection?,
            itemAdapterPosition: Int
        )
    }
}
