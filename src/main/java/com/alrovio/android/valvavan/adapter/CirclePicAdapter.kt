/*
 * Shows a row of user avatars in a RecyclerView, one image per BasicUserEntity. setData copies a
 * new list into the adapter and redraws everything. Each bind wires a tap on the image to the
 * listener from setItemClickListener, dropping taps that BaseClickUtils.isFastClick rejects. It
 * then loads the avatar with GlideLoader through the activity given to the constructor.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.entity.BasicUserEntity
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.utils.GlideLoader

class CirclePicAdapter(aty: Activity) : RecyclerView.Adapter<CirclePicAdapter.ViewHolder>() {
    var mData: MutableList<BasicUserEntity> = mutableListOf()
    var mContext: Activity? = aty
    var mListener: OnItemClickListener? = null


    /**
     * A null list is ignored and the current items stay on screen, while an empty list clears
     * them.
     */
    fun setData(data: List<BasicUserEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_circle_avater, null, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        // The listener is attached before the context check, so taps still reach mListener when
        // mContext is null. It reports the position captured at bind time together with that
        // item's entity.
        holder.image.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.onItemClick(position, entity)
        }
        // Without an activity, binding ends here and the image is neither loaded nor cleared.
        if (mContext == null) {
            return
        }
        // Items without an avatar load nothing and clear the image a recycled holder may still show.
        val avatar = entity.avatar
        if (avatar != null) {
            GlideLoader.loadImage(mContext!!, avatar, holder.image)
        } else {
            holder.image.setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)

    }
}
