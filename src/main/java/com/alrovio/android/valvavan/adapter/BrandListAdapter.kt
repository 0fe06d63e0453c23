/*
 * Shows a list of brands with logo, name and introduction, either appending pages of data or
 * starting over on refresh. The context used for image loading is taken from the RecyclerView when
 * the adapter is attached, which happens before any row is bound. Click handlers forward a row's
 * position and Brand to mListener.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.Brand
import com.alrovio.android.valvavan.utils.GlideLoader

class BrandListAdapter() : RecyclerView.Adapter<BrandListAdapter.ViewHolder>() {
    lateinit var context: Context
    var mData: MutableList<Brand> = ArrayList()
    var mListener: OnItemClickListener? = null
    /**
     * itemClickListener reads and writes mListener. Its setter is renamed on the JVM because it
     * would otherwise have the same signature as setItemClickListener.
     */
    @set:JvmName("assignItemClickListener")
    var itemClickListener by ::mListener

    /**
     * Appends by default: with isRefresh false, a page of 10 after 20 rows gives 30. No redraw is
     * requested here, so the caller must notify the adapter afterwards.
     */
    fun setAdapter(data: List<Brand>?, isRefresh: Boolean){
        if (isRefresh){
            mData.clear()
        }
        if (data != null){
            mData.addAll(data)
        }
    }

    fun setItemClickListener(listener:OnItemClickListener){
        mListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.brand_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        GlideLoader.loadImage(context, entity.logo, holder.icon)
        holder.title.text = entity.name
        holder.desc.text = entity.introduce
        holder.layout.setOnClickListener {
            mListener?.onItemClick(position, entity)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<RoundImageView>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.title)
        val desc = view.findViewById<TextView>(R.id.desc)
        val layout = view.findViewById<ConstraintLayout>(R.id.constraintLayout)
    }
}
