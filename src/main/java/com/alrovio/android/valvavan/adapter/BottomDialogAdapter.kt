/*
 * Renders a bottom dialog's menu with one row per StringIntEntity. The Int is used as the drawable
 * resource for the row icon and the String as its label. Tapping a row hands the row's position
 * and entity to the OnItemClickListener, if one is set.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.entity.StringIntEntity
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R

class BottomDialogAdapter(aty: Activity) : RecyclerView.Adapter<BottomDialogAdapter.ViewHolder>() {
    var mData: List<StringIntEntity> = ArrayList()
    var mContext: Activity? = aty
    var mListener: OnItemClickListener? = null

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
     * show on the next bind.
     */
    fun setData(data: List<StringIntEntity>) {
        mData = data
        notifyDataSetChanged()
    }

    fun setItemClickItemListener(listener: OnItemClickListener) {
        mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bottom_dialog, null, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mData != null) {
            holder.icon.setImageResource(mData[position].value)
            holder.title.text = mData[position].key
            // The position is captured when the row is bound; the full redraw in setData rebinds
            // every row, so the captured value follows the current list.
            holder.itemView.setOnClickListener {
                if (mListener != null) {
                    mListener!!.onItemClick(position, mData[position])
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.icon)
        val title: TextView = view.findViewById(R.id.text)

    }
}
