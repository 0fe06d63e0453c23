/*
 * Renders NotifyEntity rows in a RecyclerView, each with avatar, nickname, certification icon,
 * message, relative time and an unread dot, and forwards taps to an OnItemClickListener. mData is
 * the single backing list. clear replaces it and setData appends to it, and both call
 * notifyDataSetChanged, so every visible row is bound again.
 */
package com.valvavan.timsdk.notification.group

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.tencent.uikit.utils.DateTimeUtil
import com.alrovio.android.valvavan.utils.GlideLoader

class GroupNotificationAdapter(val context: Context) :
    RecyclerView.Adapter<GroupNotificationAdapter.ViewHolder>() {

    var mListener: OnItemClickListener? = null
    /**
     * Public and mutable; changes made to it directly are not shown until a notify call is made.
     */
    var mData: MutableList<NotifyEntity> = ArrayList()

    fun setData(data: List<NotifyEntity>?) {
        // A null list is a no-op and sends no notify.
        data?.let {
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * A null list leaves the adapter empty but still notifies, so the rows disappear.
     */
    fun clear(data: List<NotifyEntity>?) {
        mData.clear()
        data?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.notification_follow_item, parent, false)
        return ViewHolder(itemView)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: NotifyEntity = mData[position]

        GlideLoader.loadCover(context, item.fromUserHeadImage, holder.heard.mIcon)
        // setIcon runs only when both headImageAuth and officialType are non-null.
        item.headImageAuth?.let {
            item.officialType?.let { it1 ->
                holder.heard.setIcon(it, it1)
            }
        }

        holder.name.text = item.fromUserNickname

        BaseUtils.setAttestationIcon(holder.iconV, item.isFavourite, item.associationType)

        holder.detail.text = item.contentMap.message ?: ""

        // A null createTime sets null text, which a TextView shows as empty, so a reused row does
        // not keep an earlier time.
        holder.time.text =
            item.contentMap.createTime?.let { DateTimeUtil.getStrFormNow(it) }

        // The dot is shown only for status 0; null or any other value hides it.
        if (item.status != null && item.status == 0) {
            holder.tip.visibility = View.VISIBLE
        } else {
            holder.tip.visibility = View.GONE
        }

        // A new listener replaces the old one on every bind; it passes the position from this bind
        // along with the item itself.
        holder.itemView.setOnClickListener { v ->
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            mListener?.onItemClick(position, item)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val heard: HeadView = view.findViewById(R.id.notification_follow_image)
        val name: TextView = view.findViewById(R.id.notification_follow_title)
        val iconV: ImageView = view.findViewById(R.id.icon_v)
        val detail: TextView = view.findViewById(R.id.notification_follow_detail)
        val time: TextView = view.findViewById(R.id.notification_follow_time)
        val tip: View = view.findViewById(R.id.red_tip)

    }
}
