/*
 * Shows a list of RelativeFestival rows, each with a name and an end date, and reports taps to an
 * OnItemClickListener only for rows whose end date is still ahead. setData replaces the whole list
 * and redraws every row. onBindViewHolder parses the end date on each bind and uses it to switch
 * the row's click target and its state label on or off.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.RelativeFestival
import java.text.SimpleDateFormat
import java.util.Date

class MusicPlaceSelectAdapter : RecyclerView.Adapter<MusicPlaceSelectAdapter.ViewHolder> {

    var mContext: Activity? = null
    /**
     * The adapter owns this list and setData copies elements into it, so later changes to the
     * caller's list are not seen here.
     */
    var mData: MutableList<RelativeFestival> = mutableListOf()
    var mListener: OnItemClickListener? = null

    constructor(aty: Activity) {
        this.mContext = aty
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val view: View = v
        val name = v.findViewById<TextView>(R.id.name)
        val date = v.findViewById<TextView>(R.id.date)
        val state = v.findViewById<TextView>(R.id.state)
        val ctrl = v.findViewById<LinearLayout>(R.id.ctrl)
    }

    /**
     * A null argument is ignored and the current rows stay, while an empty list clears them.
     */
    fun setData(data: List<RelativeFestival>?) {
        if (data != null) {
            this.mData.clear()
            this.mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null parent drops the root layout_* attributes of item_music_place, so
        // RecyclerView supplies default layout params.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_music_place, null, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]

        holder.name.text = entity.name
        holder.date.text = entity.endDate

        // endDate must match yyyy.MM.dd or parse throws ParseException. The result is local
        // midnight at the start of that day, so a festival that ends today already compares as
        // past and its row is disabled.
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        val date: Date = sdf.parse(entity.endDate)

        // setOnClickListener makes the row clickable, so it is set before the lines below decide.
        holder.ctrl.setOnClickListener { mListener?.onItemClick(position, entity) }
        // Festivals that have already ended are shown with a state label and cannot be selected
        if (date.time > System.currentTimeMillis()) {
            holder.ctrl.isClickable = true
            holder.ctrl.isFocusable = true
            holder.state.visibility = View.INVISIBLE
        } else {
            holder.ctrl.isClickable = false
            holder.ctrl.isFocusable = false
            holder.state.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
