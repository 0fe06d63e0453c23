/*
 * Shows a bidding queue as a list. Each row has a bidder's name and price, a state icon that sets
 * the first row apart from the rest, and up to three optional badge images loaded through
 * GlideLoader. Callers replace the rows with setData, which copies the entries into the adapter's
 * own list and redraws everything. RecyclerView then calls onCreateViewHolder and
 * onBindViewHolder, and the ViewHolder caches the item's views so binding does no lookups.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.BiddingQueue
import com.alrovio.android.valvavan.utils.GlideLoader

class BidPayAdapter(aty: Activity) :
    RecyclerView.Adapter<BidPayAdapter.ViewHolder>() {
    /**
     * Owned by the adapter; setData copies entries into it rather than keeping the caller's list.
     */
    var mData: MutableList<BiddingQueue> = ArrayList()
    var mContext: Activity? = aty
    var mListener: OnItemClickListener? = null

    /**
     * A null argument keeps the current rows, but the list is still told to redraw.
     */
    fun setData(data: List<BiddingQueue>?) {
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
        // Inflated against the parent (not attached), so the item root's layout params apply.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_line_with_bidding, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]
        holder.name.text = data.userName
        holder.price.text = data.price.toString()
        if (mContext != null) {
            // Only the row at position 0 gets the first-place icon; with three bids, rows 1 and 2
            // both show the out icon.
            if (position == 0) {
                holder.state.setImageDrawable(ContextCompat.getDrawable(mContext!!,R.drawable.icon_bidding_first))
            } else {
                holder.state.setImageDrawable(ContextCompat.getDrawable(mContext!!,R.drawable.icon_bidding_out))
            }

            // Each badge is set both ways because holders are recycled, so a row without a picture
            // must hide a view that an earlier row made visible. GONE also frees the badge's space
            // in the row.
            if (data.levelPic.isNotEmpty()) {
                holder.level.visibility = View.VISIBLE
                GlideLoader.loadImage(mContext!!, data.levelPic, holder.level)
            }else {
                holder.level.visibility = View.GONE
            }

            if (data.cardPic.isNotEmpty()) {
                holder.black.visibility = View.VISIBLE
                GlideLoader.loadImage(mContext!!, data.cardPic, holder.black)
            }else {
                holder.black.visibility = View.GONE
            }

            if (data.vipPic.isNotEmpty()) {
                holder.vipClass.visibility = View.VISIBLE
                GlideLoader.loadImage(mContext!!, data.vipPic, holder.vipClass)
            }else {
                holder.vipClass.visibility = View.GONE
            }
        }

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val price = view.findViewById<TextView>(R.id.price)
        val name: TextView = view.findViewById(R.id.name)
        val number: TextView = view.findViewById(R.id.number)
        val level: ImageView = view.findViewById(R.id.level)
        val black: ImageView = view.findViewById(R.id.black)
        val vipClass: ImageView = view.findViewById(R.id.vip_class)
        val state: ImageView = view.findViewById(R.id.state)
    }
}
