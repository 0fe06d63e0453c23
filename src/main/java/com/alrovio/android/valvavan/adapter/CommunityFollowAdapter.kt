/*
 * Lists users in a RecyclerView, each row with an avatar, a nickname and a follow checkbox.
 * onBindViewHolder loads the avatar through GlideLoader and opens PersonalCenterAty when the
 * avatar is tapped. It calls UIUtils.follow only after UIUtils.withAuth passes. A successful
 * toggle writes isFollow back into the entity and reports the row to the optional mListener. The
 * checkbox is hidden on the row of the current user that SharePreferenceUtil has stored.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.UIUtils

class CommunityFollowAdapter(aty: Activity) : RecyclerView.Adapter<CommunityFollowAdapter.ViewHolder>() {

    var mData = mutableListOf<PersonalPublishEntity>()
    var mContext: Activity? = null

    init {
        this.mContext = aty
    }

    var mListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener){
        this.mListener = listener
    }

    //数据源
    fun setData(data: List<PersonalPublishEntity>?) {
        // A null argument keeps the current rows and skips the notify call, while an empty list
        // clears all rows.
        data?.let { l ->
            mData.clear()
            mData.addAll(l)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fragment_rec_follow, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //绑定数据
        val entity = mData[position]
        //图片
        val headImage = entity.headImage
        // Every use of mContext is null-checked, so if it is set to null the image load, the page
        // opening and the follow toggle are skipped.
        this.mContext?.let {
            GlideLoader.loadImage(
                    it,
                    headImage,
                    holder.image
            )
        }
        holder.image.setOnClickListener {
            mContext?.let {
                PersonalCenterAty.toOpenPage(it, entity.userId)
            }
        }
        //昵称
        val nickname = entity.nickname
        // A null nickname skips this assignment and the title keeps its current text.
        if (nickname != null) {
            holder.title.text = nickname
        }

        // The listener is attached before isChecked is set further down. The isPressed check keeps
        // that programmatic set from calling follow, so only a user tap reaches UIUtils.follow.
        holder.follow.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            mContext?.let {
                // If withAuth fails, the box is set back to its previous state, and neither the
                // entity nor the listener is changed.
                if (UIUtils.withAuth(it)){
                    UIUtils.follow(it, isChecked, entity.userId)
                    entity.isFollow = isChecked
                    // The listener gets the position captured at bind time and the entity with
                    // isFollow already updated.
                    mListener?.onItemClick(position, entity)
                    //改变控件状态
                    if (isChecked) {
                        buttonView.text = "已关注"
                    } else {
                        buttonView.text = "关注"
                    }
                }else{
                    buttonView.isChecked = !isChecked
                }
            }
        }
        // The box and its label show this user's follow state, not the recycled row's last one.
        holder.follow.isChecked = entity.isFollow
        holder.follow.text = if (entity.isFollow) "已关注" else "关注"
        val userId = entity.userId
        val userInfo = SharePreferenceUtil.getCurrentUserInfo()
        // With no stored user info, every row shows the checkbox.
        if (userInfo != null && userId == userInfo.id) {
            holder.follow.visibility = View.GONE
        } else {
            holder.follow.visibility = View.VISIBLE
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        //本地缓存Item布局
        val image: ImageView = view.findViewById(R.id.av_pic)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
        val follow: CheckBox = view.findViewById(R.id.follow)
    }
}
