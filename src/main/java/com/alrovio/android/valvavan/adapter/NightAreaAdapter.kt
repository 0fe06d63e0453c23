/*
 * Shows a list of ClubRegions as rows with a name, a minimum cost price and a booking price, and
 * reports a tap on a row to one registered listener. setData swaps the whole backing list and
 * redraws every row, and onBindViewHolder reads that list by position. On each row, a touch
 * listener turns ACTION_UP into performClick, which runs the click listener that hands the bound
 * position and entity to the listener.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.ClubRegions
import android.view.View

class NightAreaAdapter(context: Context) :
    RecyclerView.Adapter<NightAreaAdapter.ViewHolder>() {
    /**
     * Owned by the adapter: setData copies the caller's items into it, so later edits to the
     * caller's list do not show until setData runs again.
     */
    private var mData: MutableList<ClubRegions> = ArrayList()
    private var mContext: Context = context
    /**
     * Stays null until a listener is set, and taps are dropped by the safe call until then.
     */
    var mListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: ClubRegions)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val areaLayout: ConstraintLayout = view.findViewById(R.id.night_area_layout)
        val name: TextView = view.findViewById(R.id.night_item_name)
        val minPrice: TextView = view.findViewById(R.id.night_item_cheap_price)
        val price: TextView = view.findViewById(R.id.night_item_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.night_area_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val regionsEntity = mData[position]

        holder.areaLayout.setOnClickListener {
            mListener?.onItemClick(position, regionsEntity)
        }

        // Turns ACTION_UP into a click and consumes it; returning false still lets the layout's own
        // touch handling receive every other event.
        holder.areaLayout.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The touch listener consumes ACTION_UP, so the layout's own handling never sees
                // it and would keep the pressed state set on ACTION_DOWN; the state is cleared
                // here before the click runs.
                v.isPressed = false
                v.performClick()
                return@setOnTouchListener true
            }
            false
        }
        holder.name.text = regionsEntity.regionName
        holder.minPrice.text = regionsEntity.regionMinCostPrice
        holder.price.text = regionsEntity.regionBookPrice
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setData(data: List<ClubRegions>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }
}
