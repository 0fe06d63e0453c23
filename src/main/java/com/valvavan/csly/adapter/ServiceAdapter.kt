/*
 * Shows BaseUserInfo records as avatar-and-nickname rows, loading avatars through GlideLoader with
 * the adapter's context. setData copies a given list into the adapter's own list and redraws,
 * while a null list leaves the current rows. A row click first passes BaseClickUtils.isFastClick
 * and then reaches the listener with the position and the bound entity.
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
import com.valvavan.csly.entity.BaseUserInfo
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.utils.GlideLoader

/**
 * 服务列表适配器
 *
 */
class ServiceAdapter(context: Context) : RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {

    var mListener: OnItemClickListener? = null
    var mData: MutableList<BaseUserInfo> = mutableListOf()
    var context: Context
    var mInflater: LayoutInflater
    /**
     * A non-null list, even an empty one, clears and replaces the held items; because the elements
     * are copied into mData, later changes to the caller's list do not reach the adapter.
     */
    fun setData(data: List<BaseUserInfo>?){
        data?.apply {
            mData.clear()
            mData.addAll(this)
            notifyDataSetChanged()
        }
    }

    init {
        // Kept for GlideLoader.loadImage calls in onBindViewHolder.
        this.context = context
        this.mInflater = LayoutInflater.from(context)
    }

    fun setItemClickListener(listener: OnItemClickListener){
        mListener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view, and RecyclerView attaches it itself.
        val view:View = LayoutInflater.from(parent.context).inflate(R.layout.item_service,parent,false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mEntity: BaseUserInfo = mData[position]
        mEntity.let {
            val avatar: String? = it.headImage
            // A null avatar or nickname clears the recycled view, so it does not show the
            // previous row's image or name.
            if (avatar != null) {
                GlideLoader.loadImage(context, avatar, holder.image)
            } else {
                holder.image.setImageDrawable(null)
            }
            val nickname: String? = it.nickname
            if (nickname != null) {
                holder.label.setText(nickname)
            } else {
                holder.label.setText("")
            }
        }

        holder.itemView.setOnClickListener {
            // Clicks that isFastClick rejects return early, so quick repeats never reach the
            // listener.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            mListener?.onItemClick(position, mEntity)
        }
    }
    override fun getItemCount() = mData.size
    /**
     * The id equals the position, so the row at position 3 reports id 3.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.icon)
        var label: TextView = view.findViewById(R.id.title)
    }
}
