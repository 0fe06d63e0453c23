/*
 * Shows strategy entries as rows inflated from item_play, each with the entry's title, an avatar
 * loaded through GlideLoader, the author nickname and a user tag. Data comes in through
 * setAdapter, and an optional listener receives the position and Strategy when the play area of a
 * row is tapped. The context for image loading is captured when the RecyclerView attaches.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.utils.GlideLoader
import de.hdodenhof.circleimageview.CircleImageView

class HomeStrategyAdapter : RecyclerView.Adapter<HomeStrategyAdapter.ViewHolder>() {

    /**
     * Set only on attach; onBindViewHolder reads it for every avatar, so binding relies on
     * attachment happening first.
     */
    lateinit var mContext: Context
    var mData = mutableListOf<Strategy>()
    var mListener: OnItemClickListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    /**
     * A null list keeps the current entries yet still refreshes all rows.
     */
    fun setAdapter(data: List<Strategy>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val guide: TextView = view.findViewById(R.id.guide)
        val image: CircleImageView = view.findViewById(R.id.av_pic)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
        val label: TextView = view.findViewById(R.id.label)
        val playRelativeLayout: RelativeLayout = view.findViewById(R.id.play_relative_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_play, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val strategy = mData[position]
        holder.guide.text = strategy.title
        GlideLoader.loadImage(mContext, strategy.headImage, holder.image)
        holder.title.text = strategy.nickname
        holder.desc.text = strategy.userTag
        // The nickname fills both the title and the label views, while the entry's own title goes
        // into the guide view.
        holder.label.text = strategy.nickname
        // Only the play area is clickable, and with no listener set the tap does nothing.
        holder.playRelativeLayout.setOnClickListener { v -> mListener?.onItemClick(position, strategy) }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
