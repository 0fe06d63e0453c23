/*
 * Fills a RecyclerView with one icon-and-label cell per entry and reports taps to an optional
 * listener. setData replaces the whole list and redraws every row. The listener is read at tap
 * time, so it can be set before or after the data, and taps do nothing while it is null.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.StringIntEntity
import com.alrovio.android.valvavan.listener.OnItemClickListener

class BottomShareDialogAdapter(aty: Activity) : RecyclerView.Adapter<BottomShareDialogAdapter.ViewHolder>() {
    var mContext: Activity? = aty
    var mData: List<StringIntEntity> = listOf()
    var mListener: OnItemClickListener? = null

    fun setData(data: List<StringIntEntity>) {
        this.mData = data
        this.notifyDataSetChanged()
    }

    fun setItemClickItemListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    /**
     * Inflated without a parent, so the item root's layout parameters are dropped and RecyclerView
     * supplies its defaults.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_dialog, null, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData.let {
            // An entry's value is used as a drawable resource id and its key as the label text.
            holder.icon.setImageResource(it[position].value)
            holder.title.text = it[position].key
            holder.itemView.setOnClickListener(View.OnClickListener {
                mListener?.onItemClick(position, mData[position])
            })
        }
    }

    override fun getItemCount(): Int = this.mData.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The icon id comes from another package's R class, so the item layout must contain a view
         * with that id.
         */
        val icon: ImageView = view.findViewById(com.valvavan.csly.R.id.bg)
        val title: TextView = view.findViewById(R.id.text)
    }
}
