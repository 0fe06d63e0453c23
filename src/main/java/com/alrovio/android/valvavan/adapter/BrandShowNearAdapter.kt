/*
 * Shows activity rows as cards with a title from name, a date from startTime, and a cover image
 * loaded through GlideLoader. setData replaces the adapter-owned list, and each row's click
 * reports its bind-time position and item to an optional listener.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.BrandEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader

class BrandShowNearAdapter(var mContext: Activity?) : RecyclerView.Adapter<BrandShowNearAdapter.ViewHolder>() {

    var mData: MutableList<BrandEntity.ActivitiesBean> = ArrayList()
    var mListener: OnItemClickListener? = null

    /**
     * A null argument keeps the current rows but still redraws them, while an empty list clears
     * them.
     */
    fun setData(data: List<BrandEntity.ActivitiesBean>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_brand_show, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.title.text = item.name
        // A null startTime makes let return null, so the date text is cleared instead of keeping a
        // recycled row's old date.
        holder.desc.text = item.startTime?.let {
            DateTimeUtils.getDateStringBySecond(
                it,
                "yyyy.MM.dd"
            )
        }

        // mContext must be non-null here; the !! throws if the adapter was built or later set with
        // null.
        GlideLoader.loadImage(mContext!!, item.cover, holder.image)

        // The whole row is the click target, unlike BrandNowNearAdapter, where only the action
        // text is.
        holder.itemView.setOnClickListener { mListener?.onItemClick(position, item) }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: RoundedImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
    }
}
