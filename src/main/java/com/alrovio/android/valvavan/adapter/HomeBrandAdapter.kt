/*
 * Shows a list of brands, each row inflated from home_item_brand with its logo loaded through
 * GlideLoader and its name as text. The owner fills the list with setAdapter and may register a
 * click listener. The RecyclerView supplies the context when it attaches, and binding uses that
 * context to load images. A tap on a row hands the row position and its Brand to the listener, if
 * one is set.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.Brand
import com.alrovio.android.valvavan.utils.GlideLoader

class HomeBrandAdapter : RecyclerView.Adapter<HomeBrandAdapter.ViewHolder>() {

    /**
     * Set only in onAttachedToRecyclerView, so binding depends on the adapter being attached
     * before any row is bound.
     */
    lateinit var context: Context
    var mData = mutableListOf<Brand>()
    var mListener: OnItemClickListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    /**
     * A null list keeps the current rows but still triggers a full refresh.
     */
    fun setAdapter(data: List<Brand>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val layout: ConstraintLayout = view.findViewById(R.id.layout)
        val icon: RoundedImageView = view.findViewById(R.id.item_brand_icon)
        val label: TextView = view.findViewById(R.id.item_brand_label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_item_brand, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData[position].let { item ->
            GlideLoader.loadImage(context, item.logo, holder.icon)
            holder.label.text = mData[position].name
            holder.layout.setOnClickListener { mListener?.onItemClick(position, item) }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
