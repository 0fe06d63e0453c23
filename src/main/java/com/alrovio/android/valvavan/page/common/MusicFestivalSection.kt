/*
 * Shows a block of music festival results inside a sectioned RecyclerView, with an optional title
 * header and a footer that reveals more items. mCount is the state the methods share. init caps it
 * at 10, getContentItemsTotal reports it and drops the footer once every item is visible, and the
 * footer click raises it by 10 and redraws the owning adapter. Tapping an item opens that
 * festival's detail page and hides the soft keyboard.
 */
package com.alrovio.android.valvavan.page.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty
import com.alrovio.android.valvavan.net.api.entity.MusicItemInfo
import com.alrovio.android.valvavan.utils.GlideLoader
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class MusicFestivalSection(
    var ctx: Context,
    private var title: String?,
    private var data: List<MusicItemInfo>?,
    private var mNightAdapter: SectionedRecyclerViewAdapter?
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.item_search_music_festival)
        .headerResourceId(R.layout.item_search_header)
        .footerResourceId(R.layout.item_search_footer)
        .build()
) {


    /*
    * 默认显示10个数据
    * */
    private var mCount: Int = 0

    /**
     * Example: 25 items give mCount 10, 4 items give 4, null data gives 0; a null title removes
     * the header.
     */
    init {
        if (data != null) {
            mCount = data?.size!!
        }
        if (mCount > 10) {
            mCount = 10
        }
        if (title == null) {
            this.setHasHeader(false)
        }
    }

    /*
    * 判断显示多少条数据
    * */
    override fun getContentItemsTotal(): Int {
        // With 25 items the footer stays while mCount is 10 or 20 and is removed at 25; nothing
        // here turns it back on. Null data counts as 0, so the footer goes at once.
        if (mCount >= (data?.size ?: 0)) {
            this.setHasFooter(false)
        }
        return mCount
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = (holder as ItemViewHolder)
        // position counts from the first item of this section, and it stays below mCount, which
        // never exceeds the list size.
        val music = data?.get(position)
        music?.let {
            itemHolder.item.setOnClickListener {
                MusicFestivalsDetailAty.toOpenNewPage(ctx, music.id.toLong())
                // ctx must be an Activity, or this cast throws.
                hintKeyBoards((ctx as Activity).currentFocus)
            }
            GlideLoader.loadImage(ctx, music.cover, itemHolder.cover)
            itemHolder.title.text = music.name
            itemHolder.address.text = music.address
            itemHolder.date.text = music.startDate + " _ " + music.endDate
            itemHolder.price.text = music.price.toString()
        }
    }

    /**
     * Hides the soft keyboard of the window that holds the given view.
     */
    private fun hintKeyBoards(view: View?) {
        // No focused view means there is no keyboard to hide
        if (view == null) return
        val inputMananger: InputMethodManager = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMananger.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return ItemViewHolder(view!!);
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val headerViewHolder = holder as HeaderViewHolder
        if (title != null) {
            headerViewHolder.header.text = title
        } else {
            headerViewHolder.header.visibility = View.GONE
        }
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder?) {
        val headerViewHolder = holder as FooterViewHolder
        // Each tap adds 10 and clamps to the list size: for 25 items, 10 becomes 20, then 30 is
        // clamped to 25. data must be non-null here.
        headerViewHolder.itemView.setOnClickListener {
            mCount = mCount + 10
            if (mCount >= data?.size!!) {
                mCount = data?.size!!
            }
            // The whole shared adapter is refreshed, which makes it ask getContentItemsTotal
            // again, so both the new count and the footer state apply.
            mNightAdapter?.notifyDataSetChanged()
        }
    }

    override fun getFooterViewHolder(view: View?): RecyclerView.ViewHolder {
        return FooterViewHolder(view!!)
    }


    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return HeaderViewHolder(view!!)
    }

    /**
     * Each view is looked up once per holder, so the item layout must contain every one of these
     * ids.
     */
    class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val cover: RoundedImageView = rootView.findViewById(R.id.icon)
        val title: TextView = rootView.findViewById(R.id.title)
        val address: TextView = rootView.findViewById(R.id.address)
        val date: TextView = rootView.findViewById(R.id.date)
        val price: TextView = rootView.findViewById(R.id.price)
        val item: RelativeLayout = rootView.findViewById(R.id.item)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: AppCompatTextView = view.findViewById(R.id.search_header);
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: AppCompatTextView = view.findViewById(R.id.search_header);
    }

}
