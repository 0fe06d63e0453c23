/*
 * Lists nearby clubs in a RecyclerView, binding each HotClub's name, summary and cover into a row
 * and forwarding row taps to an optional OnItemClickListener.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.HotClub
import com.alrovio.android.valvavan.utils.GlideLoader

class NearbyNightClubAdapter(context: Activity) :
    RecyclerView.Adapter<NearbyNightClubAdapter.ViewHolder>() {

    var mListener: OnItemClickListener? = null
    var mData: MutableList<HotClub> = mutableListOf()
    var mContext: Activity = context

    /**
     * A null list is ignored and the current rows stay; any other list replaces the adapter's
     * items and every row is redrawn.
     */
    fun setData(data: List<HotClub>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied as
        // RecyclerView layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.night_hot_item, null, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is captured when the row is bound, and when no listener is set the tap does
        // nothing.
        holder.layout.setOnClickListener {
            mListener?.onItemClick(position, mData[position])
        }
        holder.title.text = mData[position].name
        holder.desc.text = mData[position].sumInfo
        // Uses the Activity passed to the constructor, not the parent's context, for the image
        // load.
        GlideLoader.loadImage(
            mContext,
            mData[position].cover,
            holder.image
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.image)
        val title = view.findViewById<TextView>(R.id.title)
        val desc = view.findViewById<TextView>(R.id.desc)
        val layout = view.findViewById<LinearLayout>(R.id.home_must_item_night)
    }
}
