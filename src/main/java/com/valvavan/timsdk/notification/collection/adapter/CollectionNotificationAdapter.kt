/*
 * Binds a list of NotifyEntity records to rows of the notification_collection_item layout for a
 * RecyclerView. The caller fills the list through setData, which appends, or through clear, which
 * replaces, and both trigger a full redraw. onBindViewHolder maps one entity onto the views cached
 * by ViewHolder and loads avatar and content images through GlideLoader. It also wires a row click
 * that forwards the bound position and entity to the registered OnItemClickListener.
 */
package com.valvavan.timsdk.notification.collection.adapter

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
import com.tencent.uikit.utils.DateTimeUtil
import com.alrovio.android.valvavan.utils.GlideLoader
import java.util.ArrayList

class CollectionNotificationAdapter(val context: Context) :
    RecyclerView.Adapter<CollectionNotificationAdapter.ViewHolder>() {
    /**
     * Set through setItemClickListener; while it is null, row clicks do nothing.
     */
    var mListener: OnItemClickListener? = null

    /**
     * Backing list; its size is the item count and its indexes are the adapter positions.
     */
    var mData: MutableList<NotifyEntity> = ArrayList<NotifyEntity>()

    /**
     * Appends to the current rows rather than replacing them, so 10 rows plus a page of 10 gives
     * 20. A null list leaves the rows unchanged and skips the redraw.
     */
    fun setData(data: List<NotifyEntity>?) {
        if (null != data) {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces all rows with the given list; a null list empties the adapter, and the redraw
     * happens either way.
     */
    fun clear(data: List<NotifyEntity>?) {
        mData.clear()
        if (null != data) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.notification_collection_item, parent, false
            )
        )
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        GlideLoader.loadCover(context, entity.fromUserHeadImage, holder.heard.mIcon)
        // The head view's setIcon runs only when both headImageAuth and officialType are non-null.
        entity.headImageAuth?.let { entity.officialType?.let { it1 -> holder.heard.setIcon(it, it1) } }
        holder.name.text = entity.fromUserNickname
        BaseUtils.setAttestationIcon(holder.iconV, entity.isFavourite, entity.associationType)
        holder.detail.text = entity.contentMap.message ?: ""
        // A null createTime sets null text, which leaves the time view empty.
        holder.time.text = entity.contentMap.createTime?.let { DateTimeUtil.getStrFormNow(it) }
        // Status 0 shows the red tip dot; any other status hides it.
        if (entity.status == 0){
            holder.tip.visibility = View.VISIBLE
        }else{
            holder.tip.visibility = View.GONE
        }
        // The cover is loaded only when imageUrl is non-empty; otherwise the image is cleared so a
        // recycled holder does not keep the previous row's image.
        if (!TextUtils.isEmpty(entity.contentMap.messageExt.imageUrl)){
            GlideLoader.loadCover(
                context,
                entity.contentMap.messageExt.imageUrl,
                holder.contentIv
            )
        } else {
            holder.contentIv.setImageDrawable(null)
        }
        holder.contentTv.text = entity.contentMap.messageExt.content ?: ""
        holder.itemView.setOnClickListener {
            // Clicks rejected by isFastClick are dropped before they reach the listener.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            mListener?.onItemClick(position, entity)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Looks up each child view once at creation, so binding reuses them for every recycled row.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val heard: HeadView = view.findViewById(R.id.notification_collection_image)
        val name: TextView = view.findViewById(R.id.notification_collection_title)
        val iconV: ImageView = view.findViewById(R.id.icon_v)
        val detail: TextView = view.findViewById(R.id.notification_collection_detail)
        val time: TextView = view.findViewById(R.id.notification_collection_time)
        val tip: View = view.findViewById(R.id.red_tip)
        val contentIv = view.findViewById<RoundedImageView>(R.id.notification_social_detail_image)
        val contentTv = view.findViewById<TextView>(R.id.notification_social_detail_tv)
    }
}
