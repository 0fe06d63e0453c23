/*
 * A RecyclerView adapter that shows one line of text per string and reports the tapped row's
 * position to a single listener. Data and listener are set by the owner before or after binding.
 */
package com.valvavan.csly.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.R
import com.valvavan.csly.utils.BaseClickUtils

class BottomListDialogAdapter(aty: Context) : RecyclerView.Adapter<BottomListDialogAdapter.ViewHolder>() {

    private val mData = mutableListOf<String>()
    private var mContext = aty

    private var mListener: OnItemClickListener? = null

    /**
     * Null input is ignored and the old rows stay, while an empty list clears them.
     */
    fun setData(data: List<String>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_list_dialog, parent, false)
        return ViewHolder(view)
    }

    /**
     * The click lambda captures the position at bind time, and that value is what the listener
     * receives.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData[position].apply {
            holder.content.text = this
            holder.content.setOnClickListener {
                // Throttled taps are dropped here, so the listener never sees them.
                if (!BaseClickUtils.isFastClick()) {
                    mListener?.onItemClick(position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The content TextView is looked up once per holder, not on every bind.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.content)
    }

    interface OnItemClickListener{
        fun onItemClick(position: Int)
    }
}
