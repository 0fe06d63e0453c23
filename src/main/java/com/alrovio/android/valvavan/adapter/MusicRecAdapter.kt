/*
 * Shows hot festivals as rows with a cover image, a name and a line of address plus info, and
 * passes each row tap with its position and HotFestival to an OnItemClickListener. setData
 * replaces the list and redraws all rows. The Activity passed to the constructor is the context
 * used for image loading.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.HotFestival
import com.alrovio.android.valvavan.utils.GlideLoader

class MusicRecAdapter : RecyclerView.Adapter<MusicRecAdapter.ViewHolder> {

    var mContext: Activity? = null
    var mListener: OnItemClickListener? = null
    var mData: MutableList<HotFestival> = mutableListOf()

    constructor(aty: Activity) {
        this.mContext = aty
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val view: View = v
        val layout = v.findViewById<ConstraintLayout>(R.id.music_item_layout)
        val image = v.findViewById<ImageView>(R.id.music_item_icon)
        val title = v.findViewById<TextView>(R.id.music_item_title)
        val desc = v.findViewById<TextView>(R.id.music_item_desc)
    }

    /**
     * Null keeps the current rows, while an empty list clears them.
     */
    fun setData(data: List<HotFestival>?) {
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
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_music_festival_reconmend, null, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is read when the tap happens, so a listener set after binding still
        // receives clicks.
        holder.layout.setOnClickListener {
            mListener?.onItemClick(position, mData[position])
        }

        holder.title.text = mData[position].festivalName
        // With addressName X and info Y the line reads "X Y". A null field shows as the text null,
        // because string templates render null that way.
        holder.desc.text = "${mData[position].addressName} ${mData[position].info}"

        if (mContext != null) {
            // The image loads only when both the Activity and the cover are present.
            mData[position].cover?.let { GlideLoader.loadImage(mContext!!, it, holder.image) }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

}
