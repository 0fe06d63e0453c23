/*
 * Supplies one SectionedRecyclerViewAdapter section of user search results. It shows at most 10
 * users at first and reveals up to 10 more each time its footer is tapped. mCount is the number of
 * rows shown: getContentItemsTotal reports it and drops the footer once it covers the list. The
 * footer click raises mCount and asks the shared adapter to redraw. A null title disables the
 * header, and tapping a user opens PersonalCenterAty and hides the keyboard.
 */
package com.alrovio.android.valvavan.page.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.net.api.entity.UserSearchEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.VipView

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class UserSection(private val ctx: Context,
                  private val title: String?,
                  original: List<UserSearchEntity>?,
                  private var mNightAdapter: SectionedRecyclerViewAdapter?
)
    : Section(SectionParameters.builder()
        .itemResourceId(R.layout.item_search_user)
        .headerResourceId(R.layout.item_search_header)
        .footerResourceId(R.layout.item_search_footer)
        .build()) {

    private var data: List<UserSearchEntity>? = original
    /**
     * This is the number of users currently shown, never above data's size and at most 10 until
     * the footer is tapped.
     */
    private var mCount: Int = 0

    init {
        // For example, 25 users start at 10 shown, 4 users at 4, and a null list at 0.
        if (data?.size != null)
        {
            mCount = data!!.size
        }
        if (mCount > 10)
        {
            mCount = 10
        }
        if (title == null)
        {
            // With the header off, onBindHeaderViewHolder is not called for this section.
            setHasHeader(false)
        }
    }

    override fun getContentItemsTotal(): Int {
        // The footer is dropped once every item is shown, but never turned back on. A null list
        // counts as empty here.
        if (mCount >= (data?.size ?: 0))
        {
            setHasFooter(false)
        }
        return mCount
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position counts from 0 within this section's items and stays below mCount, so it indexes
        // data directly.
        val itemHolder = holder as ItemViewHolder

        data?.let {
            val entity = it[position]
            val avatar = entity.avatar
            // A null avatar clears the image, so a recycled holder does not keep the previous
            // user's picture.
            if (avatar != null) {
                GlideLoader.loadImage(ctx, avatar, itemHolder.cover)
            } else {
                itemHolder.cover.setImageDrawable(null)
            }
            itemHolder.title.text = entity.nickname
            itemHolder.desc.text = entity.introduce
            itemHolder.item.setOnClickListener {
                PersonalCenterAty.toOpenPage(ctx, entity.id)
                // Precondition: ctx must be an Activity (the fragment passes its SearchBoxAty);
                // otherwise the cast throws on click.
                hintKeyBoards((ctx as Activity).currentFocus)
            }
            Utils.setSexBitmap(entity.sex, itemHolder.female)
            itemHolder.vipLayout.setData(entity.pointsLevel)
        }
    }

    private fun hintKeyBoards(view: View?)
    {
        // Without a focused view there is no keyboard to hide
        if (view == null) return
        val hideIMM = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE)
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
        val imm = hideIMM as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as HeaderViewHolder
        if (title == null)
        {
            headerHolder.header.visibility = View.GONE
        }
        else {
            headerHolder.header.text = title
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder) {
        // This binds MusicFestivalSection's holder type, which matches getFooterViewHolder below.
        val itemHolder = holder as MusicFestivalSection.FooterViewHolder
        itemHolder.itemView.setOnClickListener {
            // With 25 users a tap goes 10 to 20, and the next gives 30, clamped to 25. The
            // following getContentItemsTotal then removes the footer.
            mCount += 10
            if (mCount >= data!!.size)
            {
                mCount = data!!.size
            }
            // This refreshes the whole adapter, so every section is rebound, not just this one.
            mNightAdapter?.notifyDataSetChanged()
        }
    }

    override fun getFooterViewHolder(view: View): RecyclerView.ViewHolder {
        return MusicFestivalSection.FooterViewHolder(view)
    }

    class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * The ids must exist in item_search_user, or findViewById fails when the holder is built.
         */
        val cover: RoundedImageView = rootView.findViewById(R.id.person_cover)
        val title: TextView = rootView.findViewById(R.id.title)
        val desc: TextView = rootView.findViewById(R.id.label)
        val follow: CheckBox = rootView.findViewById(R.id.follow)
        val item: RelativeLayout = rootView.findViewById(R.id.item)
        val female: ImageView = rootView.findViewById(R.id.female)
        val card: ImageView = rootView.findViewById(R.id.card)
        val vipLayout: VipView = rootView.findViewById(R.id.vip_layout)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: AppCompatTextView = view.findViewById(R.id.search_header)
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: AppCompatTextView = view.findViewById(R.id.search_header)
    }
}
