/*
 * Shows ClubSeat.ServiceList entries as icon-and-name cells inflated from
 * item_people_in_palying_wrap. setData copies a non-null list and redraws every cell.
 * onBindViewHolder loads headImage with GlideLoader using the constructor's context and sets the
 * nickname. It forwards taps on the whole cell to the OnItemClickListener with the position and
 * entry, dropping taps that BaseClickUtils.isFastClick rejects.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.ClubSeat
import com.alrovio.android.valvavan.utils.GlideLoader

class ClubServiceAdapter(var context: Context) : RecyclerView.Adapter<ClubServiceAdapter.ViewHolder>() {
    var mData: MutableList<ClubSeat.ServiceList> = mutableListOf()
    var mInflater: LayoutInflater = LayoutInflater.from(context)
    var mListener: OnItemClickListener? = null

    /**
     * A null list is ignored, while an empty one clears the cells.
     */
    fun setData(data: List<ClubSeat.ServiceList>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The id is the position, so it follows list order rather than identifying an entry.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_people_in_palying_wrap, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mData[position]
        // The image load and the label text happen only when the matching field is non-null.
        bean.headImage?.let {
            GlideLoader.loadImage(context, it, holder.image)
        }

        bean.nickname?.let {
            holder.label.text = it
        }

        // mListener is read when the tap happens, so a listener set after binding still receives
        // the tap. The position is the one captured at bind time.
        holder.itemView.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.onItemClick(position, bean)
        }

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.icon)
        var label: TextView = view.findViewById(R.id.title)
        var gender: ImageView = view.findViewById(R.id.img_gender)

    }
}
