/*
 * Shows a list of notification entries in a RecyclerView, one row per NotifyEntity. The rows live
 * in mData: setData appends and clear replaces, and both redraw the whole list. Each bind fills in
 * the avatar, badge, name, message and relative time. Taps go to the registered listener unless
 * they come too quickly after the last one.
 */
package com.valvavan.timsdk.notification.official.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.ui.HeadView
import com.valvavan.timsdk.R
import com.valvavan.timsdk.listener.OnItemClickListener
import com.tencent.uikit.utils.DateTimeUtil
import com.alrovio.android.valvavan.utils.GlideLoader

class OfficialNotificationAdapter(val context: Context) :
    RecyclerView.Adapter<OfficialNotificationAdapter.ViewHolder>() {
    /**
     * Backs both getItemCount and onBindViewHolder. It is changed only through setData and clear,
     * and each of them calls notifyDataSetChanged so the view stays in step.
     */
    var mData: MutableList<NotifyEntity> = mutableListOf()
    var mListener: OnItemClickListener? = null
    /**
     * Appends to the rows already shown, so 20 existing rows plus 10 new ones gives 30. A null
     * list is ignored, and then no redraw happens.
     */
    fun setData(data: List<NotifyEntity?>?) {
        if (data != null) {
            mData.addAll(data as List<NotifyEntity>)
            notifyDataSetChanged()
        }

    }

    /**
     * Replaces all rows. A null list leaves the adapter empty, and it still redraws, so the view
     * shows nothing.
     */
    fun clear(data: List<NotifyEntity>?) {
        mData.clear()
        if (data != null) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OfficialNotificationAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.notification_official_item, parent, false)
        return ViewHolder(view)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onBindViewHolder(
        holder: OfficialNotificationAdapter.ViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {

        val bean = mData[position]
        GlideLoader.loadCover(context, bean.fromUserHeadImage, holder.heard.mIcon)
        // The badge is set only when both officialType and headImageAuth are non-null.
        bean.officialType?.let { type ->
            bean.headImageAuth?.let { auth ->
                holder.heard.setIcon(auth, type)
            }
        }
        holder.name.text = bean.fromUserNickname
        // Lets the whole message show. A null message is shown as empty text.
        holder.detail.maxLines = 999
        holder.detail.text = bean.contentMap.message ?: ""
        // The relative time text is set only when createTime is present.
        bean.contentMap.createTime?.let {
            holder.time.text = DateTimeUtil.getStrFormNow(it)
        }
        // The listener gets the position and entity captured when this row was bound.
        holder.itemView.setOnClickListener {
            //快速点击屏蔽
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            } else {
                mListener?.onItemClick(position, bean)
            }
        }

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Looks up the four row views once, when the holder is created, so binding does not search the
     * layout again.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val heard: HeadView = view.findViewById(R.id.message_official_image_heard)
        val name: TextView = view.findViewById(R.id.message_official_name)
        val detail: TextView = view.findViewById(R.id.message_official_detail)
        val time: TextView = view.findViewById(R.id.message_official_time)
    }


}
