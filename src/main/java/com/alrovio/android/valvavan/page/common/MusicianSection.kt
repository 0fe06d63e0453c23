/*
 * Shows a list of HotMusician entries as one section of a SectionedRecyclerViewAdapter, with an
 * optional title header and a footer that reveals more rows. The count of shown rows, mCount,
 * starts at no more than 10. getContentItemsTotal reports that count to the adapter. Each footer
 * tap raises it by 10, capped at the list size, and then redraws the whole shared adapter. Binding
 * a row loads the cover with GlideLoader and fills in the name and info. A tap on the row opens
 * MusicianActivity for that musician and then hides the keyboard, which requires ctx to be an
 * Activity.
 */
package com.alrovio.android.valvavan.page.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.alrovio.android.valvavan.net.api.entity.HotMusician
import com.alrovio.android.valvavan.utils.GlideLoader

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class MusicianSection(
    var ctx: Context,
    private var title: String?,
    private var original: List<HotMusician>?,
    private var mNightAdapter: SectionedRecyclerViewAdapter?
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.item_musician)
        .headerResourceId(R.layout.item_search_header)
        .footerResourceId(R.layout.item_search_footer)
        .build()
) {
    /**
     * Number of rows currently exposed; only init and the footer tap change it. Example: with 25
     * musicians it starts at 10, becomes 20 after one footer tap, and 30 is clamped to 25 after
     * the second.
     */
    private var mCount = 0

    init {
        // A null list leaves the count at 0, and a null title turns the header off so it is never
        // bound.
        if (original != null) {
            mCount = original!!.size
        }
        if (mCount > 10) {
            mCount = 10
        }
        if (title == null) {
            setHasHeader(false)
        }
    }

    override fun getContentItemsTotal(): Int {
        // Hides the "more" footer once every item is shown; a null list counts as empty, as in
        // init.
        if (mCount >= (original?.size ?: 0)) {
            setHasFooter(false)
        }
        // The number of items in this section
        return mCount
    }

    /**
     * The position is section-relative and below mCount, so it indexes the list directly; a null
     * list skips binding.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = holder as ItemViewHolder
        val bean = original?.get(position) ?: return
        itemHolder.item.setOnClickListener {
            // The musician id is widened to Long for the activity call.
            MusicianActivity.toOpenNewPage(ctx, bean.id.toLong())
            // The cast throws ClassCastException if ctx is not an Activity; the keyboard helper
            // returns early when nothing has focus.
            hintKeyBoards((ctx as Activity).currentFocus)
        }

        val cover = bean.musicianCover
        GlideLoader.loadImage(ctx, cover, itemHolder.cover)
        itemHolder.title.text = bean.musicianName
        itemHolder.desc.text = bean.musicianInfo

    }

    // Hides the soft keyboard attached to the given focused view
    private fun hintKeyBoards(view: View?) {
        if (view == null) return
        val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        // The else branch only matters if a header is bound while title is null, since init
        // disables the header in that case.
        val headerHolder = holder as HeaderViewHolder
        // In this case, we simply update the TextView with the section title
        if (title != null) {
            headerHolder.header.text = title
        } else {
            headerHolder.header.visibility = View.GONE
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder?) {
        // Cast to MusicFestivalSection's footer holder, which is the type getFooterViewHolder
        // creates.
        val footerHolder = holder as MusicFestivalSection.FooterViewHolder
        footerHolder.itemView.setOnClickListener {
            // Example: with 15 items, 10 becomes 20 and is clamped to 15. The full redraw then
            // calls getContentItemsTotal again, which hides the footer.
            mCount += 10
            if (mCount >= original!!.size) {
                mCount = original!!.size
            }
            mNightAdapter?.notifyDataSetChanged()

        }
    }

    override fun getFooterViewHolder(view: View): RecyclerView.ViewHolder {
        return MusicFestivalSection.FooterViewHolder(view)
    }

    /**
     * Looks up the item_musician subviews once per inflated row, so rebinding does no searching.
     */
    class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val cover: RoundedImageView
        val title: TextView
        val desc: TextView
        val item: RelativeLayout

        init {
            this.cover = rootView.findViewById(R.id.icon)
            this.title = rootView.findViewById(R.id.title)
            this.desc = rootView.findViewById(R.id.desc)
            this.item = rootView.findViewById(R.id.item)

        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val header: AppCompatTextView

        init {
            header = view.findViewById(R.id.search_header)
        }
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val header: AppCompatTextView

        init {
            header = view.findViewById(R.id.search_header)
        }
    }


}
