/*
 * Supplies one header row with a search entry, then one row per SquareEntity, to a
 * SectionedRecyclerViewAdapter. Rows show nickname, fan count, follow state and avatar. Taps on
 * the row or on its follow checkbox are passed to ClickListener. Tapping the header opens
 * SearchActivity. Context and listener may be null; calls that need them are skipped.
 */
package com.alrovio.android.valvavan.page.circle

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.net.api.entity.SquareEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class SquareInstanceSection(
    ctx: Context,
    data: List<SquareEntity>,
    listener: ClickListener?
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.item_square)
        .headerResourceId(R.layout.header_sqaure_instance)
        .build()
) {
    var mContext: Context? = ctx
    var clickListener: ClickListener? = listener

    /**
     * Kept as the reference passed in, so the item count follows that list's current size.
     */
    var list: List<SquareEntity> = data

    override fun getContentItemsTotal(): Int {
        return list.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        // position indexes list directly.
        val item = list[position]
        // The listener receives the holder's adapterPosition, read at click time, not the list
        // index used for binding.
        val onClick = View.OnClickListener { v ->
            clickListener?.onItemRootViewClicked(v, this@SquareInstanceSection, itemHolder.adapterPosition)
        }
        itemHolder.itemView.setOnClickListener(onClick)
        itemHolder.follow.setOnClickListener(onClick)

        item.run {
            itemHolder.title.text = this.nickName
            // The label string is formatted with fansCount; desc is set to null when there is no
            // context.
            itemHolder.desc.text = mContext?.getString(R.string.label_follow_it_count)?.let { String.format(it, this.fansCount) }
            // Checked only when isFollow is exactly 1. It is set on every bind, so recycled rows
            // do not keep an old state.
            itemHolder.follow.isChecked = this.isFollow == 1

            mContext?.let {
                GlideLoader.loadCover(it, this.avatar, itemHolder.image)
            }
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        val viewHolder = holder as HeaderViewHolder
        viewHolder.search.setOnClickListener {
            // Repeated fast taps are dropped before a new search page is opened.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            mContext?.let { SearchActivity.toOpenNewPage(it) }
        }
    }

    interface ClickListener {
        fun onItemRootViewClicked(view: View, section: SquareInstanceSection, itemAdapterPosition: Int)
    }

    class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val image:RoundedImageView = rootView.findViewById(R.id.image)
        val title:TextView = rootView.findViewById(R.id.title)
        val desc:TextView = rootView.findViewById(R.id.desc)
        val follow:CheckBox = rootView.findViewById(R.id.follow)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The tappable search area is the view with id item.
         */
        val search:LinearLayout = view.findViewById(R.id.item)
    }
}
