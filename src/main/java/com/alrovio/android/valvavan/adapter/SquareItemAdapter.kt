/*
 * Shows a RecyclerView list of FollowEntity items, each row with a title, a description, a follow
 * checkbox and an image. setData copies a new list into the adapter's own mData and redraws every
 * row, while a null list changes nothing. onBindViewHolder fills the row for a position from the
 * entity at that index and loads its url into the rounded image through GlideLoader.loadIntoByUrl,
 * using the Activity given at construction. Each ViewHolder looks up its four child views once,
 * when it is created.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.FollowEntity
import com.alrovio.android.valvavan.utils.GlideLoader

/**
 * 关注的人适配器
 */
class SquareItemAdapter(aty: Activity) : RecyclerView.Adapter<SquareItemAdapter.ViewHolder>() {

    /**
     * The adapter owns this list: setData copies elements into it, so later edits to the caller's
     * list do not reach the rows.
     */
    var mData: MutableList<FollowEntity> = mutableListOf()

    var mListener: OnItemClickListener? = null

    /**
     * When this is null, onBindViewHolder skips the image step.
     */
    var mContext: Activity? = aty

    /**
     * Clear then addAll replaces the whole content, e.g. 5 old items and 3 new ones leave exactly
     * 3.
     */
    fun setData(data: List<FollowEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_square, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        holder.title.text = entity.title
        holder.desc.text = entity.desc
        // Set on every bind because holders are recycled, so a row would otherwise keep the
        // previous item's checked state.
        holder.follow.isChecked = entity.isFollow
        val url = entity.url
        mContext?.let {
            GlideLoader.loadIntoByUrl(it, holder.image, url, false)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: RoundedImageView = view.findViewById(R.id.c_image)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
        val follow: CheckBox = view.findViewById(R.id.follow)
    }
}
