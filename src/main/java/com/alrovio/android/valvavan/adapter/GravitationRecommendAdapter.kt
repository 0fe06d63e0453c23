/*
 * Shows a list of strings as checkable rows, using the same toggle scheme as GravitationAdapter. A
 * tap flips the box, updates mChecked and notifies mListener. setAdapter installs the caller's
 * list and redraws. Rows inflate from the parent's context, so creating them does not depend on
 * the context stored when the adapter is attached.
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

class GravitationRecommendAdapter : RecyclerView.Adapter<GravitationRecommendAdapter.ViewHolder>() {

    /**
     * setAdapter stores the caller's list itself rather than a copy, so later edits the caller
     * makes appear on the next notify.
     */
    var mData: MutableList<String> = mutableListOf()
    lateinit var context: Context
    var mListener: OnItemStatusClickListener? = null
    /**
     * Keyed by item text, so duplicate strings share one check. The set is not cleared when
     * setAdapter installs new data.
     */
    val mChecked = mutableSetOf<String>()

    fun setAdapter(data: MutableList<String>) {
        mData = data
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    fun setItemClickListener(listener: OnItemStatusClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent with attachToRoot false lets the RecyclerView's layout
        // params apply without adding the view twice.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.gravitation_tag_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: String = mData[position]
        // The checked items are kept in mChecked, so a reused row shows its own item's check;
        // listeners get the bind-time position.
        holder.titleBox.isChecked = item in mChecked
        // For example, tapping an unchecked row bound to "a" checks it, adds "a" to mChecked and
        // calls onChecked with that row's position.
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

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val layout: RelativeLayout = view.findViewById(R.id.gravitation_title_layout)
        val title: TextView = view.findViewById(R.id.gravitation_title_text)
        val titleBox: CheckBox = view.findViewById(R.id.gravitation_title_check_box)
    }
}
