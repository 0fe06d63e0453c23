/*
 * Shows share targets as icon-and-title rows, where each StringIntEntity's value is the drawable
 * resource id for the icon and its key is the title. Assigning data swaps in a new list and
 * redraws every row. Each row's click goes to the listener given to setItemClickItemListener, with
 * the row position and its item.
 */
package com.valvavan.csly.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.R
import com.valvavan.csly.entity.StringIntEntity
import com.valvavan.csly.listener.OnItemClickListener

/**
 * 默认底部分享弹窗
 *
 */
class BottomShareDialogAdapter(aty: Context):RecyclerView.Adapter<BottomShareDialogAdapter.ViewHolder>() {

    var mData:List<StringIntEntity> = emptyList()
    var mContext: Context? = aty
    var mListener: OnItemClickListener? = null
    /**
     * Reading returns the held list, and writing replaces the reference and calls
     * notifyDataSetChanged, so every visible row binds again.
     */
    var data: List<StringIntEntity>
        get() = mData
        set(data) {
        mData = data
        notifyDataSetChanged()
    }

    fun setItemClickItemListener(listener: OnItemClickListener){
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view:View = LayoutInflater.from(parent.context).inflate(R.layout.item_share_dialog,null,false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData?.apply {
            holder.icon.setImageResource(get(position).value)
            holder.title.text = get(position).key
            // The item is read from mData when the click happens, at the position captured when
            // the row was bound.
            holder.itemView.setOnClickListener {
                mListener?.onItemClick(position,mData[position])
            }
        }
    }
    override fun getItemCount() = mData.size
    class ViewHolder(val view:View): RecyclerView.ViewHolder(view){
        val icon = view.findViewById<ImageView>(R.id.bg)
        val title = view.findViewById<TextView>(R.id.text)
    }
}
