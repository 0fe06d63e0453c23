/*
 * Shows night actions in a RecyclerView, each row with a cover image, a title, a formatted start
 * time, tips text and a deal button. Callers push a list through setData, which copies it into the
 * adapter's own list and refreshes every row, or shows a no-data toast when given null. A click on
 * the row or on its deal button reports the bound position and entity to the OnItemClickListener,
 * if one is set.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.NightActionEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.ToastUtils

class ActionListAdapter(aty: Activity) : RecyclerView.Adapter<ActionListAdapter.ViewHolder>() {
    var mListener: OnItemClickListener? = null
    /**
     * The adapter owns this list, and setData copies items into it instead of keeping the caller's
     * list.
     */
    var mData: MutableList<NightActionEntity> = mutableListOf()
    var mContext: Activity? = aty

    fun setData(data: MutableList<NightActionEntity>?) {
        // A null list leaves the current rows on screen and only shows a toast, and the toast
        // appears only while the activity reference is set.
        if (null == data) {
            mContext?.let {
                ToastUtils.showMsg(it, it.getString(R.string.toast_no_data))
            }
        } else {
            mData.clear()
            mData.addAll(data)
            this.notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_club_action, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]
        holder.item.setOnClickListener {
            // The position is the one captured at bind time. Every setData rebinds all rows, so it
            // matches the list as it stood then.
            mListener?.onItemClick(position, data)
        }
        mContext?.let {
            GlideLoader.loadImage(it, data.cover, holder.icon)
        }
        holder.title.text = data.title
        // The time is cleared for a null start time so that a recycled holder does not keep the
        // previous row's time.
        if (data.startTime == null) {
            holder.time.text = null
        } else {
            holder.time.text =
                DateTimeUtils.getDateStringBySecond(data.startTime!!, "MM.dd HH:mm")
        }

        holder.detail.text = data.tips
        var s = ArrayList<String>()
        if (data.tagList != null) {
            for (i in data.tagList!!) {
                s.add(i.toString())
            }
        }
        holder.deal.setOnClickListener { mListener?.onItemClick(position, data) }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(androidx.media.R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val time: TextView = view.findViewById(androidx.media.R.id.time)
        val detail: TextView = view.findViewById(R.id.detail)
        val deal: TextView = view.findViewById(R.id.deal)
        val item: RelativeLayout = view.findViewById(R.id.item)
    }
}
