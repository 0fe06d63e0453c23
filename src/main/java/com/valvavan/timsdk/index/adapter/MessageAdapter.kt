/*
 * Feeds a RecyclerView with TestEntity rows. setData replaces the held list and redraws every row.
 * onBindViewHolder fills each row's avatar, title, summary and time. A tap reports the position
 * and entity to the listener set through setItemClickListener.
 */
package com.valvavan.timsdk.index.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.timsdk.R
import com.valvavan.timsdk.entity.TestEntity
import com.valvavan.timsdk.listener.OnItemClickListener
import com.alrovio.android.valvavan.utils.GlideLoader
import de.hdodenhof.circleimageview.CircleImageView

class MessageAdapter(val context: Context) :
    RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    var mData: MutableList<TestEntity> = arrayListOf()
    var mListener: OnItemClickListener? = null

    /**
     * A null list is ignored and keeps the current rows. Otherwise the elements are copied into
     * mData, so later adds or removes on the caller's list do not reach the adapter.
     */
    fun setData(data: MutableList<TestEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            this.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.message_item_layout, parent, false)
        return ViewHolder(v)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity: TestEntity = mData[position]
        // The listener is read at tap time, so one set after binding still receives clicks. The
        // position passed is the one captured at bind time.
        holder.layout.setOnClickListener {
            mListener?.onItemClick(position, entity)
        }
        GlideLoader.loadCover(context, entity.icon, holder.heard)
        holder.name.text = entity.name
        holder.detail.text = entity.sumInfo
        holder.time.text = entity.time
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each id must exist in message_item_layout, or !! throws when the holder is created.
         */
        val layout = view.findViewById<ConstraintLayout>(R.id.message_item_layout)!!
        val heard = view.findViewById<CircleImageView>(R.id.message_image_heard)!!
        val name = view.findViewById<TextView>(R.id.message_title)!!
        val detail = view.findViewById<TextView>(R.id.message_detail)!!
        val time = view.findViewById<TextView>(R.id.message_time)!!
    }
}
