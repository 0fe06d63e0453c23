/*
 * Displays NotifyEntity items in a RecyclerView, with one inflated notification_social_item row
 * per entry, backed by the mutable mData list. Callers fill it in one of two ways: they append
 * through setData or the data setter, or they replace everything through clear, and both paths
 * call notifyDataSetChanged so the rows rebind. onBindViewHolder fills each row's cached views
 * from the entity's sender fields and its content map, and it shows an image preview, a video
 * preview or none. Row taps pass a fast-click guard and then go to the single listener held in
 * mListener, if one is set.
 */
package com.valvavan.timsdk.notification.social.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.tencent.uikit.component.face.FaceManager
import com.tencent.uikit.utils.DateTimeUtil
import com.alrovio.android.valvavan.utils.GlideLoader

class SocialNotificationAdapter(val context: Context) : RecyclerView.Adapter<SocialNotificationAdapter.ViewHolder>() {

    /**
     * This is the only listener that row taps report to, and while it is null a tap does nothing.
     */
    var mListener: OnItemClickListener? = null
    /**
     * itemClickListener delegates to the mListener property itself, so reads and writes through
     * either name share one listener.
     */
    @set:JvmName("assignItemClickListener")
    var itemClickListener by ::mListener
    /**
     * The setter forwards to setData, so assigning here appends rather than replaces, and the
     * getter returns the live mData list.
     */
    @set:JvmName("assignData")
    var data: List<NotifyEntity>?
        get() = mData
        set(value) = setData(value)
    var mData: MutableList<NotifyEntity> = ArrayList()

    /**
     * Each call with a list grows the adapter, for example 20 rows plus a 20-item page gives 40,
     * while a null list is ignored and triggers no refresh.
     */
    fun setData(data: List<NotifyEntity>?) {
        if (data != null) {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces all rows with data, or empties the list when data is null, and always refreshes so
     * that a null result still clears the screen.
     */
    fun clear(data: List<NotifyEntity>?){
        mData.clear()
        if (data != null) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.notification_social_item, parent, false)
        return ViewHolder(view)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notifyEntity = mData[position]
        GlideLoader.loadCover(context, notifyEntity.getFromUserHeadImage(), holder.heard.mIcon)
        val headImageAuth = notifyEntity.getHeadImageAuth()
        // The badge is applied only when both headImageAuth and officialType are non-null, and
        // otherwise setIcon is skipped.
        if (headImageAuth != null) {
            val officialType = notifyEntity.getOfficialType()
            if (officialType != null) {
                holder.heard.setIcon(headImageAuth, officialType)
            }
        }
        holder.name.text = notifyEntity.getFromUserNickname()
        BaseUtils.setAttestationIcon(holder.iconV,notifyEntity.isFavourite,notifyEntity.associationType)
        FaceManager.handlerEmojiTextSmall(holder.detail, notifyEntity.getContentMap().getMessage(), false)

        // A null createTime sets the time text to null, which leaves the view empty.
        holder.time.text = notifyEntity.getContentMap().getCreateTime()?.let {
            DateTimeUtil.getStrFormNow(it)
        }
        // A non-empty image URL wins, otherwise a non-empty video URL is shown through loadVideo,
        // and with neither the preview is set to GONE so it takes no space.
        if (TextUtils.isEmpty(notifyEntity.getContentMap().getMessageExt().getImageUrl())) {
            val videoUrl: String? = notifyEntity.getContentMap().getMessageExt().getVideoUrl()
            if (!TextUtils.isEmpty(videoUrl)) {
                holder.contentIv.visibility = View.VISIBLE
                GlideLoader.loadVideo(context, videoUrl, holder.contentIv)
            } else {
                holder.contentIv.visibility = View.GONE
            }
        } else {
            val imageUrl: String? = notifyEntity.getContentMap().getMessageExt().getImageUrl()
            holder.contentIv.visibility = View.VISIBLE
            GlideLoader.loadCover(context, imageUrl, holder.contentIv)
        }
        holder.contentTv.text = notifyEntity.getContentMap().getMessageExt().getContent()
        val status = notifyEntity.getStatus()
        // The red tip shows only for status 0, and null or any other status hides it. Visibility
        // is set on every bind, so a recycled row does not keep an earlier row's tip.
        if (null != status && status.equals(0)) {
            holder.tip.visibility = View.VISIBLE
        } else {
            holder.tip.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            // Drops repeated taps that BaseClickUtils.isFastClick reports as too quick.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            if (null != mListener) {
                // Passes the position captured when this row was bound, together with the bound
                // entity.
                mListener?.onItemClick(position, notifyEntity)
            }

        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Looks up every row view once, when the holder is created, so that binding only sets content.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val heard: HeadView = view.findViewById(R.id.notification_social_image)
        val name: TextView = view.findViewById(R.id.notification_social_title)
        val iconV: ImageView = view.findViewById(R.id.icon_v)
        val detail: TextView = view.findViewById(R.id.notification_social_detail)
        val time: TextView = view.findViewById(R.id.notification_social_time)
        val tip: View = view.findViewById(R.id.red_tip)

        val contentIv: RoundedImageView = view.findViewById(R.id.notification_social_detail_image)
        val contentTv: TextView = view.findViewById(R.id.notification_social_detail_tv)
    }

}
