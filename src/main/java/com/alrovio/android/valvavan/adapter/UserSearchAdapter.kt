/*
 * Shows user search results in a RecyclerView, one row per user with avatar, badge icons,
 * nickname, gender icon and a follow toggle. setData replaces or appends the backing list and
 * redraws every row. Binding uses the context captured when the adapter is attached to a
 * RecyclerView, so binding can only happen after that attach. Follow taps are not handled here:
 * they go to the LoadMoreListener with the row position and the requested follow state, and the
 * row shows a new label only once its data is changed and bound again.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.valvavan.timsdk.R as TimR
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils

class UserSearchAdapter : RecyclerView.Adapter<UserSearchAdapter.ViewHolder>() {
    /**
     * Assigned in onAttachedToRecyclerView; if onBindViewHolder reads it before then, the lateinit
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    var mData: MutableList<UserInfoEntity> = arrayListOf()
    private var mListener: LoadMoreListener? = null

    fun setListener(listener: LoadMoreListener?) {
        mListener = listener
    }

    /**
     * Null data leaves the list and the view untouched. With isRefresh true the list is replaced;
     * with false the rows are appended, so 20 rows plus a page of 20 gives 40. Either way every
     * row is redrawn.
     */
    fun setData(data: List<UserInfoEntity>?, isRefresh: Boolean) {
        data ?: return
        if (isRefresh) {
            mData.clear()
        }
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        // When headImage is null the elvis branch clears the drawable, so a recycled holder does
        // not keep the previous user's avatar.
        entity.headImage?.let { GlideLoader.loadImage(mContext, it, holder.icon.mIcon) }
            ?: holder.icon.mIcon.setImageDrawable(null)
        entity.headImageAuth?.let { holder.icon.setIcon(it.toInt(), entity.officialType) }
        BaseUtils.setAttestationIcon(holder.icon_v,entity.isFavourite,entity.associationType,mContext)
        val title = entity.nickname
        holder.title.text =title

        holder.sex.setImageResource(Utils.getSexBitmap(entity.gender))
        // Hides the follow button on the signed-in user's own row. If no current user is stored,
        // the left side is null and the button shows on every row whose id is not null.
        if (SharePreferenceUtil.getCurrentUserInfo()?.id != entity.id) {
            holder.follow.visibility=View.VISIBLE
            holder.follow.setOnClickListener {
                // Sends the opposite of the current state. followStatus 1 or 3 counts as followed,
                // so a tap there sends false; any other value sends true. The position is the one
                // captured at bind time.
                mListener?.followUser(
                    position,
                    !(entity.followStatus == 1 || entity.followStatus == 3)
                )
            }
            // Checked state, label and colour are set in both branches, so a recycled row never
            // keeps another user's follow look.
            if (entity.followStatus == 1 || entity.followStatus == 3) {
                holder.follow.isChecked = true
                holder.follow.text = "已关注"
                holder.follow.setTextColor(mContext.getColor(R.color.t4))
            } else {
                holder.follow.isChecked = false
                holder.follow.text = "关注"
                holder.follow.setTextColor(mContext.getColor(R.color.t8))
            }
        }else{
            holder.follow.visibility=View.GONE
        }
        holder.itemLayout.setOnClickListener {
            PersonalCenterAty.toOpenPage(mContext, entity.id)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Only carries follow taps; isChecked is the follow state the tap asks for.
     */
    interface LoadMoreListener {
        fun followUser(position: Int, isChecked: Boolean)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout : LinearLayout =itemView.findViewById(R.id.item_layout)
        var icon: HeadView = itemView.findViewById(TimR.id.profile_image)
        var icon_v: ImageView = itemView.findViewById(R.id.icon_v)
        var title: TextView = itemView.findViewById(R.id.title)
        var sex: ImageView = itemView.findViewById(R.id.img_gender)
        var follow: CheckBox = itemView.findViewById(R.id.follow)

    }
}
