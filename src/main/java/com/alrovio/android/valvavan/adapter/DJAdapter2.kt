/*
 * Shows a list of MusicianList entries as rows, each with a rounded picture and a nickname.
 * Tapping a row hands its position and entry to an OnItemClickListener. setData replaces the
 * backing list and refreshes the view, onCreateViewHolder inflates item_night_detail_dj2, and
 * onBindViewHolder fills a holder from mData at the given position. Taps do nothing until
 * setItemClickListener has stored a listener, because a null mListener is skipped.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.MusicianList
import com.alrovio.android.valvavan.utils.GlideLoader

class DJAdapter2(activity: Activity) :
    RecyclerView.Adapter<DJAdapter2.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val pic: RoundedImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById<TextView>(R.id.title)
        val layout: LinearLayout = view.findViewById<LinearLayout>(R.id.layout)
    }

    var mContext: Activity = activity
    var mListener: OnItemClickListener? = null
    var mData: MutableList<MusicianList> = mutableListOf()

    /**
     * A null argument leaves mData as it is but still triggers a full refresh. Otherwise the list
     * is emptied and refilled with the given entries in their order.
     */
    fun setData(data: List<MusicianList?>?) {
        if (null != data) {
            mData.clear()
            mData.addAll(data as Collection<MusicianList>)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_night_detail_dj2, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData[position].let {
            // Taps that BaseClickUtils.isFastClick reports as too quick are dropped. Other taps
            // pass the position captured at bind time and the entry to mListener, if one is set.
            holder.layout.setOnClickListener { view ->
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                mListener?.onItemClick(position, it)
            }
            // With no head image, the picture is cleared, so a recycled holder does not keep the
            // previous row's picture.
            it.headImage?.let { it1 ->
                GlideLoader.loadImage(
                    mContext,
                    it1,
                    holder.pic
                )
            } ?: holder.pic.setImageDrawable(null)
            holder.title.text = it.nickname
        }
    }

    /**
     * The row count always follows mData, so RecyclerView only asks to bind positions from 0 to
     * mData.size - 1.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

}
