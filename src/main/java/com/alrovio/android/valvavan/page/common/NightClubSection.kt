/*
 * Shows a list of NightClubEntity venues as one section of a SectionedRecyclerViewAdapter, paged
 * the same way as the musician section. mCount starts at no more than 10 rows, and each footer tap
 * adds 10 up to the list size before redrawing the shared adapter. getContentItemsTotal turns the
 * footer off once every row is shown. Binding a row fills in the cover, name, brief introduction,
 * formatted distance and a label group. A tap opens NightClubDetailAty for the venue and then
 * hides the keyboard of the activity's focused view, so ctx must be an Activity.
 */
package com.alrovio.android.valvavan.page.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.MapUtils
import com.alrovio.android.valvavan.widget.LabelGroup

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class NightClubSection(
    var ctx: Context,
    private var title: String?,
    private var original: List<NightClubEntity>?,
    private var mNightAdapter: SectionedRecyclerViewAdapter?
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.item_search_night_club)
        .headerResourceId(R.layout.item_search_header)
        .footerResourceId(R.layout.item_search_footer)
        .build()
) {
    /**
     * Rows currently exposed, always between 0 and the list size. Example: 12 venues start at 10,
     * and one footer tap gives 20, clamped to 12.
     */
    private var mCount = 0

    init {
        // A null list keeps the count at 0, so the section shows no rows; a null title removes the
        // header before the adapter asks for it.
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
        // Drops the footer once the count reaches the list size; a null list counts as empty, as
        // in init.
        if (mCount >= (original?.size ?: 0)) {
            setHasFooter(false)
        }
        // The number of items in this section
        return mCount
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemHolder = holder as ItemViewHolder
        // A null list returns before any view is touched, and positions are section-relative
        // indexes into original.
        val bean = original?.get(position) ?: return
        itemHolder.item.setOnClickListener {
            NightClubDetailAty.toOpenNewPage(ctx, bean.id)
            // The cast to Activity throws if the section was built with a non-activity context.
            hintKeyBoards((ctx as Activity).currentFocus)
        }

        val cover = bean.cover
        GlideLoader.loadCover(ctx, cover, itemHolder.cover)
        itemHolder.title.text = bean.name
        itemHolder.desc.text = bean.introduceBrief
        // A null distance sets the text to null, which clears it; otherwise the value is converted
        // to Int before MapUtils.getDistance formats it.
        itemHolder.distance.text = bean.distance?.let { MapUtils.getDistance(it.toInt()) }
        // The labels start with a fixed string, followed by the entity's tags in their own order;
        // a null tagList adds nothing.
        val labels = ArrayList<String>()
        labels.add("美女超多")
        bean.tagList?.forEach {
            labels.add(it)
        }
        // Rebuilds the label group on every bind, so a recycled row shows only this venue's
        // labels; the click callback is empty.
        if (labels.size > 0) itemHolder.labels.initLabel(labels) {
        }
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
        // The header holder is only bound when a title exists, because init calls
        // setHasHeader(false) otherwise.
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
        // Uses MusicFestivalSection's footer holder type, matching getFooterViewHolder below.
        val footerHolder = holder as MusicFestivalSection.FooterViewHolder
        footerHolder.itemView.setOnClickListener {
            // Example: with 23 venues and 20 shown, a tap gives 30, which is clamped to 23.
            // notifyDataSetChanged then rebinds every section in the shared adapter.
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
     * Binds the item_search_night_club subviews once when the row is created, including the custom
     * LabelGroup.
     */
    class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val cover: RoundedImageView
        val title: TextView
        val labels: LabelGroup
        val desc: TextView
        val distance: TextView
        val item: ConstraintLayout

        init {
            this.cover = rootView.findViewById(R.id.icon)
            this.title = rootView.findViewById(R.id.title)
            this.labels = rootView.findViewById(R.id.labels)
            this.desc = rootView.findViewById(R.id.desc)
            this.distance = rootView.findViewById(R.id.distance)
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
