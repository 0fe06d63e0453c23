/*
 * Lists map search results (PoiItem) with title, snippet and a distance text, and reports row taps
 * to an OnItemClickListener. setData copies a list in and redraws, and getData hands back the
 * adapter's own list. Each bind attaches a fresh click handler to the row's root view. That
 * handler passes the bound position and PoiItem to the listener.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.utils.MapUtils

class MapSelectAdapter(aty: Activity) : RecyclerView.Adapter<MapSelectAdapter.ViewHolder>() {

    var mData: MutableList<PoiItem> = mutableListOf()
    var mContext:Activity? = aty
    var mListener: OnItemClickListener? = null

    fun setData(
        data: List<PoiItem>?
    ) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }
    /**
     * Returns the live backing list, not a copy, typed read-only; later setData calls change what
     * it holds.
     */
    fun getData():List<PoiItem>  = mData

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_map_select, parent,false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val poiItem = mData[position]
        holder.name.text = poiItem.title
        holder.desc.text = poiItem.snippet
        holder.distance.text = MapUtils.getDistance(poiItem)
        holder.root.setOnClickListener {
            // Taps for which BaseClickUtils.isFastClick returns true are dropped before the
            // listener is reached.
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // If setItemClickListener was never called the tap ends here; otherwise the listener
            // gets the position and item captured at bind time.
            mListener?.apply {
                onItemClick(position, poiItem)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    class ViewHolder(view:View):RecyclerView.ViewHolder(view){
        val view: View
        val name: TextView
        val desc: TextView
        val distance: TextView
        val root: View
        init {
            this.view = view
            this.name = view.findViewById(R.id.name)
            this.desc = view.findViewById(R.id.desc)
            this.distance = view.findViewById(R.id.distance)
            this.root = view.findViewById(R.id.root)
        }
    }
}
