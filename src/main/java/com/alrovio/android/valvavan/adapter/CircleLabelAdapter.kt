/*
 * Shows removable tag chips for TagEntity items. Each chip is a LeftRightDrawView with a tag icon
 * on the left, the tag text, a close icon on the right and a rounded background. Tapping a chip
 * removes that entity from mData and redraws, and getData returns the same live list, so callers
 * read whichever tags remain.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.TagEntity
import com.alrovio.android.valvavan.widget.LeftRightDrawView

class CircleLabelAdapter(aty: Activity) : RecyclerView.Adapter<CircleLabelAdapter.ViewHolder>() {

    var mData: MutableList<TagEntity> = ArrayList()
    var mContext: Activity? = aty

    /**
     * A null argument does nothing, not even a redraw.
     */
    fun setData(data: List<TagEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun getData(): List<TagEntity> {
        // Returns mData itself, so later removals made by taps show up in the list a caller
        // already holds.
        return mData
    }

    var mListener: OnItemSelectedListener? = null

    fun setItemClickListener(listener: OnItemSelectedListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_publish_tag, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // mContext!! throws if mContext has been set to null before a bind.
        holder.item.setViewData(R.drawable.ic_tagleft, item.tag,
                R.drawable.icon_dialog_close,
                AppCompatResources.getDrawable(mContext!!, R.drawable.shape_black05_r5),
                true)
        // Tapping a tag removes it from the list
        holder.item.setOnClickListener {
            // The entity captured at bind is removed by value, not by position;
            // notifyDataSetChanged then rebinds every chip.
            mData.remove(item)
            notifyDataSetChanged()
        }
    }


    class ViewHolder : RecyclerView.ViewHolder {
        val view: View
        val item: LeftRightDrawView

        constructor(vi: View) : super(vi) {
            this.view = vi
            item = view.findViewById(R.id.item)
        }
    }

    interface OnItemSelectedListener {
        fun onStateChanged(view: View?, isChecked: Boolean, items:Map<String,TagEntity>)
    }
}
