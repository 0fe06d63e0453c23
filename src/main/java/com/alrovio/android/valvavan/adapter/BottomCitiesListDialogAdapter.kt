/*
 * Lists city names for the bottom city picker dialog and reports a tapped city to that dialog's
 * listener. setData swaps the rows and setItemClickListener registers the callback. Each row reads
 * the callback only when it is clicked, so a listener set after binding still takes effect.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.CitySimpleEntity
import com.alrovio.android.valvavan.widget.dialog.BottomCitySelectDialog

class BottomCitiesListDialogAdapter(aty: Context) :
    RecyclerView.Adapter<BottomCitiesListDialogAdapter.ViewHolder>() {

    private var mData: MutableList<CitySimpleEntity> = ArrayList()
    private var mContext: Context = aty
    private var mListener: BottomCitySelectDialog.OnItemClickListener? = null

    /**
     * A null list is ignored entirely: no rows change and no redraw is requested.
     */
    fun setData(data: List<CitySimpleEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: BottomCitySelectDialog.OnItemClickListener?) {
        mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_bottom_cities_list_dialog,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = mData[position]
        holder.content.text = list.name

        holder.content.setOnClickListener {
            // Passes the city's id, converted with toInt, and its name rather than the adapter
            // position, so the receiver can identify the city without this adapter's list.
            mListener?.onItemClick(list.id.toInt(), list.name)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.content)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
