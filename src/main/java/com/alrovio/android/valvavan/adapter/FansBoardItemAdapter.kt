/*
 * Renders a ranked board of MusicFanLevelList entries, where a row's position sets the rank it
 * shows. Each row also has gender and attestation icons, a nickname, an avatar and a count label
 * built from totalCount. setData replaces the list, onCreateViewHolder inflates
 * item_fragment_board_fans, and onBindViewHolder fills each holder. Tapping either the avatar or
 * the whole row opens the user's page by id. The avatar, its badge, both click handlers and the
 * score are bound only while mContext is non-null.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.net.api.entity.MusicFanLevelList
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils

class FansBoardItemAdapter(aty: Activity) :
    RecyclerView.Adapter<FansBoardItemAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val female = view.findViewById<ImageView>(R.id.icon_female)
        val iconV = view.findViewById<ImageView>(R.id.icon_v)
        val number = view.findViewById<TextView>(R.id.number)
        val numberS = view.findViewById<TextView>(R.id.numberS)
        val avatar = view.findViewById<HeadView>(R.id.profile_image)
        val name = view.findViewById<TextView>(R.id.name)
        var score = view.findViewById<TextView>(R.id.score)
    }

    var mListener: OnItemClickListener? = null
    var mData: MutableList<MusicFanLevelList> = mutableListOf()
    var mContext: Activity? = aty

    /**
     * A null argument is ignored with no refresh. Otherwise the list is replaced and every row is
     * rebound.
     */
    fun setData(data: List<MusicFanLevelList?>?) {
        if (null != data) {
            mData.clear()
            mData.addAll(data as Collection<MusicFanLevelList>)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fragment_board_fans, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData[position].let {
            Utils.setSexBitmap(it.gender, holder.female)
            BaseUtils.setAttestationIcon(holder.iconV, it.isFavourite, it.associationType)
            // The shown rank is one more than the position, so the first row is rank 1.
            val tmp = (position + 1).toString()
            // ranks below 10 get a leading zero
            holder.number.text = (if (position < 9) ("0$tmp ") else tmp) + " "
            holder.number.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)
            holder.numberS.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)
            // Only the first row uses colour t9. Every other row is set back to t3 explicitly, so
            // a recycled holder that last showed the top row does not keep its colour.
            if (position == 0) {
                holder.number.setTextColor(holder.name.context.getColor(R.color.t9))
                holder.numberS.setTextColor(holder.name.context.getColor(R.color.t9))
            } else {
                holder.number.setTextColor(holder.name.context.getColor(R.color.t3))
                holder.numberS.setTextColor(holder.name.context.getColor(R.color.t3))
            }
            holder.name.text = it.nickname
            // The local copy of the nullable property lets the compiler treat it as non-null
            // inside the block.
            val mContext = this.mContext
            if (null != mContext) {
                // Inside these lambdas, it is the clicked View, not the entry, so the entry is
                // read again from mData by position.
                holder.avatar.setOnClickListener {
                    PersonalCenterAty.toOpenPage(it.context, mData[position].id)
                }
                holder.itemView.setOnClickListener {
                    PersonalCenterAty.toOpenPage(it.context, mData[position].id)
                }
                GlideLoader.loadImage(mContext, mData[position].cover, holder.avatar.mIcon)
                // The badge is set only when both headImageAuth and officialType are non-null.
                mData[position].headImageAuth?.let { type ->
                    mData[position].officialType?.let { level ->
                        holder.avatar.setIcon(type, level)
                    }
                }
                // The string resource is used as a format pattern, with totalCount as its single
                // argument.
                holder.score.text =
                    String.format(mContext.getString(R.string.label_join_music_count), it.totalCount)
            }
        }
    }
}
