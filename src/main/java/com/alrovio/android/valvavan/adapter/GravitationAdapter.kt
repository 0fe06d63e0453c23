/*
 * Shows a list of strings as checkable rows. Tapping a row flips its box, records or drops the
 * string in mChecked, and reports the change to mListener. setAdapter swaps in the caller's list.
 * onAttachedToRecyclerView stores the context that onCreateViewHolder inflates with, so the
 * adapter must be attached before any row is created.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.listener.OnItemStatusClickListener

class GravitationAdapter : RecyclerView.Adapter<GravitationAdapter.ViewHolder>() {

    /**
     * setAdapter assigns the caller's list by reference, so changes the caller makes to it appear
     * after the next notify.
     */
    var mData: MutableList<String> = mutableListOf()
    lateinit var context: Context
    var mListener: OnItemStatusClickListener? = null
    /**
     * Checks are keyed by item text, not position, so equal strings in mData share one state.
     * Entries also survive setAdapter for strings that reappear.
     */
    val mChecked = mutableSetOf<String>()

    /**
     * A null list keeps the current data but still refreshes every row.
     */
    fun setAdapter(data: MutableList<String>?) {
        if (data != null) {
            mData = data
        }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    fun setItemClickListener(listener: OnItemStatusClickListener) {
        mListener = listener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val layout: RelativeLayout = view.findViewById(R.id.gravitation_title_layout)
        val title: TextView = view.findViewById(R.id.gravitation_title_text)
        val titleBox: CheckBox = view.findViewById(R.id.gravitation_title_check_box)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // This reads the lateinit context; creating a row before onAttachedToRecyclerView has run
        // throws.
        val layoutInflater = LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(R.layout.gravitation_tag_item, null, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: String = mData[position]
        // The checked items are kept in mChecked, so a reused row shows its own item's check.
        holder.titleBox.isChecked = item in mChecked
        // The box's current state decides the toggle. The position reported is the one captured at
        // this bind.
        holder.layout.setOnClickListener {
            if (holder.titleBox.isChecked) {
                holder.titleBox.isChecked = false
                mChecked.remove(item)
                mListener?.unChecked(position, item)
            } else {
                holder.titleBox.isChecked = true
                mChecked.add(item)
                mListener?.onChecked(position, item)
            }
        }
        holder.title.text = item
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
