/*
 * Shows a group's members as avatar cells, where the first cell is an action cell chosen by the
 * group status. setData stores the status and members and redraws. getItemCount adds one cell for
 * the action slot unless the status is 1. onBindViewHolder builds the action cell from the status
 * and passes every other cell to setDataOnView with a shifted index. Both kinds of cell report
 * taps through the same OnItemClickListener, with null data for the action cell and a member for
 * avatars; a tap is dropped when BaseClickUtils reports a fast click.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.GroupStatus
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Holds the hosting Activity for colours and image loading; mContext must be non-null whenever
 * cell 0 is bound, since that path dereferences it with !!.
 */
class HeadNickAdapter(aty: Activity) : RecyclerView.Adapter<HeadNickAdapter.ViewHolder>() {

    var mListener: OnItemClickListener? = null
    var mData: MutableList<GroupEntity.Members> = mutableListOf()
    var mContext: Activity? = aty
    /**
     * Starts at 5 until setData runs; a null status passes getItemCount's check and, matching no
     * status branch, sends cell 0 to the member path.
     */
    var mStatus: Int? = 5
    /**
     * Null data keeps the current members but still takes the new status and redraws, because the
     * status alone changes the cell count and cell 0. A non-null list is copied into mData, so
     * later changes to the caller's list do not show up here.
     */
    fun setData(data: List<GroupEntity.Members>?, value: Int?) {
        mStatus = value
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nick: TextView = view.findViewById(R.id.nick)
        val female: ImageView = view.findViewById(R.id.female)
        val image: CircleImageView = view.findViewById(R.id.head)
        val icon: ImageView = view.findViewById(R.id.icon)
        val imageOut: CircleImageView = view.findViewById(R.id.head_out)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_head_nick_default, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reset on every bind because only the APPLIED branch shows it and holders are reused.
        holder.imageOut.visibility = View.GONE
        if (position == 0){
            // Cell 0 reports a tap with index 0 and no member; the member branch below removes
            // this listener again, so these two steps must stay in this order.
            holder.itemView.setOnClickListener {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                mListener?.onItemClick(position, null)
            }
            // Colour, text, icon visibility and avatar are reset first because recycled holders
            // keep whatever a status branch set last time.
            holder.image.setOnClickListener(null)
            holder.image.setImageDrawable(null)
            holder.nick.setTextColor(ContextCompat.getColor(mContext!!, R.color.t1))
            holder.nick.text = "申请加入"
            holder.icon.visibility = View.VISIBLE
            // Example: status -1 with three members gives four cells, and cell 0 shows the invite
            // label with a black10-tinted add icon. REFUSED, EXITED, DISSOLVED, CANCEL and ADD all
            // keep the default label set above, with the same tinted add icon.
            when (mStatus) {
                -1 -> {
                    holder.nick.text = "邀请"
                    holder.female.visibility = View.GONE
                    holder.icon.setImageResource(R.drawable.icon_group_add)
                    holder.icon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.black10
                        )
                    )
                }
                // Shows the signed-in user's own avatar from SharePreferenceUtil instead of a
                // member, with imageOut visible, a white more icon and the t4 text colour.
                GroupStatus.APPLIED.value -> {
                    holder.nick.text = "申请加入中"
                    holder.nick.setTextColor(ContextCompat.getColor(mContext!!, R.color.t4))
                    holder.female.visibility = View.GONE
                    holder.imageOut.setVisibility(View.VISIBLE)
                    GlideLoader.loadCover(mContext!!, SharePreferenceUtil.getCurrentUserInfo()?.headImage, holder.image)
                    holder.icon.setImageResource(R.drawable.more)
                    holder.icon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.white
                        )
                    )
                }
                GroupStatus.REFUSED.value -> {
                    holder.female.visibility = View.GONE
                    holder.icon.setImageResource(R.drawable.icon_group_add)
                    holder.icon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.black10
                        )
                    )
                }
                GroupStatus.EXITED.value -> {
                    holder.female.visibility = View.GONE
                    holder.icon.setImageResource(R.drawable.icon_group_add)
                    holder.icon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.black10
                        )
                    )
                }
                GroupStatus.DISSOLVED.value -> {
                    holder.female.visibility = View.GONE
                    holder.icon.setImageResource(R.drawable.icon_group_add)
                    holder.icon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.black10
                        )
                    )
                }
                GroupStatus.CANCEL.value -> {
                    holder.female.visibility = View.GONE
                    holder.icon.setImageResource(R.drawable.icon_group_add)
                    holder.icon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.black10
                        )
                    )
                }
                GroupStatus.ADD.value -> {
                    holder.female.visibility = View.GONE
                    holder.icon.setImageResource(R.drawable.icon_group_add)
                    holder.icon.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.black10
                        )
                    )
                }
                else -> {
                    // Any status not listed, null included, turns cell 0 into a plain member cell
                    // for mData[0]: no row tap and no icon, with taps handled through the avatar.
                    holder.itemView.setOnClickListener(null)
                    holder.icon.visibility = View.GONE
                    setDataOnView(position, holder)
                }
            }
        } else {
            // Later cells have no row tap; only the avatar listener from setDataOnView reacts.
            holder.itemView.setOnClickListener(null)
            holder.icon.visibility = View.GONE
            when (mStatus) {
                GroupStatus.JOINED.value -> {
                   setDataOnView(position, holder)
                }
                else -> {
                    // The action cell takes the first slot, so cell 2 binds mData[1]; under JOINED
                    // the index is used unshifted.
                    setDataOnView(position - 1, holder)
                }
            }
        }
    }


    /**
     * position is an index into mData, not the adapter position, and must be in range; the avatar
     * tap reports that same index with its member. Avatar, nickname and sex icon are filled only
     * while mContext is non-null.
     */
    private fun setDataOnView(position: Int, holder: ViewHolder) {
        val members = mData[position]
        holder.image.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.onItemClick(position, members)
        }
        if (mContext != null) {
            GlideLoader.loadImage(mContext!!, members.applyUser?.headImage, holder.image)
            holder.nick.text = members.applyUser?.nickname
            Utils.setSexBitmap(members.applyUser?.gender, holder.female)
        }
    }

    override fun getItemCount(): Int {
        // Status 1 shows only the members; any other value, null included, adds one cell at the
        // front, so three members give four cells.
        return if (mStatus == 1) mData.size else mData.size + 1
    }

}
