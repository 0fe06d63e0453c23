/*
 * Renders a ranked list of user points entries as rows in a sectioned RecyclerView, with no
 * header. Rows come only from body: the content count follows its size, and each bind fills one
 * row from the entry at that position. A bind sets the avatar, name, gender icon, badge, points, a
 * two-digit rank and a level view. It also wires the avatar and the whole row to open the personal
 * center page for that user.
 */
package com.alrovio.android.valvavan.page.scoreboard

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.entity.UserPointsEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.LevelView
import de.hdodenhof.circleimageview.CircleImageView
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * 积分榜
 */
class ScoreBoardSection(
    ctx: Context,
    header: List<UserPointsEntity>?,
    data: List<UserPointsEntity>?
) :
    Section(
        SectionParameters.builder()
            .itemResourceId(R.layout.item_scoreboard)
            .build()
    ) {
    /**
     * Used both for loading images and for opening the personal center page.
     */
    var mContext: Context = ctx
    /**
     * Read on every count and bind, so a reassigned list shows up in later binds; null means zero
     * rows.
     */
    var body: List<UserPointsEntity>? = data

    init {
        // With no header, the position given to onBindItemViewHolder is a direct index into body.
        setHasHeader(false)
    }

    /**
     * Returning 0 for a null body means no row is ever bound against a null list.
     */
    override fun getContentItemsTotal(): Int {
        return body?.size ?: 0
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because getItemViewHolder is the only place item holders are created.
        val holder = holder as ItemViewHolder
        val entity = body?.get(position)
        entity?.headImage?.let {
            // With no headImage, no load is started and the picture is cleared instead, so a
            // recycled row does not keep showing the previous user's picture.
            GlideLoader.loadIntoByUrl(mContext, holder.avatar.mIcon, it, false)
        } ?: holder.avatar.mIcon.setImageDrawable(null)
        // The auth icon is set only when both headImageAuth and officialType are present;
        // otherwise setIcon is skipped and the HeadView is left as it was.
        entity?.headImageAuth?.let {
            entity.officialType?.let { it1 -> holder.avatar.setIcon(it, it1) }
        }
        // The listener is set again on every bind and captures this row's entity, so a recycled
        // view opens the current user; a null userId makes the click do nothing.
        holder.avatar.setOnClickListener {
            entity?.userId?.let {
                jumpPersonCenter(it)
            }
        }
        holder.name.text = entity?.nickname
        Utils.setSexBitmap(entity?.gender, holder.female)
        BaseUtils.setAttestationIcon(holder.iconV, entity?.isFavourite, entity?.associationType)
        holder.score.text = entity?.nightclubPoints.toString()
        // Rank numbers start at 2 and are zero-padded to two digits
        var num = (position + 2).toString()
        // For example, position 0 gives "02", position 7 gives "09" and position 8 gives "10".
        if (position < 8){
            num = "0" + num
        }
        holder.number.text = num
        // Both rank views get the bold italic sans-serif face on every bind.
        holder.number.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)
        holder.numberS.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)

        holder.vipLayout.setData(entity?.pointsLevel)

        holder.itemView.setOnClickListener {
            entity?.userId?.let {
                jumpPersonCenter(it)
            }
        }
    }

    /**
     * Shared by the avatar click and the whole-row click, so both open the same page for the same
     * id.
     */
    private fun jumpPersonCenter(id: Long) {
        PersonalCenterAty.toOpenPage(mContext, id)
    }


    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(
            view
        )
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
    }

    /**
     * Finds views for four named slots. Each slot has an avatar, a name and a score, and the first
     * three also have a check box.
     */
    class HeaderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val sliverAvatar: CircleImageView = view.findViewById(R.id.sliver_avatar)
        val sliverName: TextView = view.findViewById(R.id.sliver_name)
        val sliverState: CheckBox = view.findViewById(R.id.sliver_state)
        val sliverScore: TextView = view.findViewById(R.id.sliver_score)

        val goldAvatar: CircleImageView = view.findViewById(R.id.gold_avatar)
        val goldName: TextView = view.findViewById(R.id.gold_name)
        val goldState: CheckBox = view.findViewById(R.id.gold_state)
        val goldScore: TextView = view.findViewById(R.id.gold_score)

        val copperAvatar: CircleImageView = view.findViewById(R.id.copper_avatar)
        val copperName: TextView = view.findViewById(R.id.copper_name)
        val copperState: CheckBox = view.findViewById(R.id.copper_state)
        val copperScore: TextView = view.findViewById(R.id.copper_score)

        val ironAvatar: CircleImageView = view.findViewById(R.id.iron_avatar)
        val ironName: TextView = view.findViewById(R.id.iron_name)
        val ironScore: TextView = view.findViewById(R.id.iron_score)
        val ironNum: ImageView = view.findViewById(R.id.number)


    }


    /**
     * Looks up each row's views once when the row is created, so later rebinds reuse them.
     */
    class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val number: TextView = rootView.findViewById(R.id.number)
        val numberS: TextView = rootView.findViewById(R.id.number_s)
        val avatar: HeadView = rootView.findViewById(R.id.profile_image)
        val name: TextView = rootView.findViewById(R.id.title)
        val female: ImageView = rootView.findViewById(R.id.img_gender)
        val iconV: ImageView = rootView.findViewById(R.id.icon_v)
        val score: TextView = rootView.findViewById(R.id.mps_item)
        val vipLayout: LevelView = rootView.findViewById(R.id.vip_layout)
    }


}
