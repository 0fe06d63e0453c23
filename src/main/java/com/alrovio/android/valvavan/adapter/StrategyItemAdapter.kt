package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.utils.GlideLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Lists Strategy items in a RecyclerView, each row with a title, nickname, user tag and a circular
 * head image loaded through GlideLoader.loadImage. context is captured in
 * onAttachedToRecyclerView, which RecyclerView calls when the adapter is set on it and before it
 * creates holders, so onCreateViewHolder and onBindViewHolder can use it. setAdapter replaces the
 * items and redraws. Tapping a row's strategy_layout passes that row's position and item to
 * mListener, and nothing happens while no listener is set.
 */
class StrategyItemAdapter : RecyclerView.Adapter<StrategyItemAdapter.ViewHolder>() {

    var mData: MutableList<Strategy> = mutableListOf()

    /**
     * Reading this before the adapter is attached to a RecyclerView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    var mListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    /**
     * A null list keeps the current items, but the list is still redrawn because the notify call
     * sits outside the null check.
     */
    fun setAdapter(data: List<Strategy>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.strategy_list_item, parent, false)
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.strategyTitle.text = item.title
        GlideLoader.loadImage(context, item.headImage, holder.strategyImage)
        holder.strategyName.text = item.nickname
        holder.strategyText.text = item.userTag
        // The lambda captures the position and item of this bind, and a rebind of a recycled
        // holder installs a new lambda that replaces the old one.
        holder.strategyLayout.setOnClickListener {
            mListener?.onItemClick(position, item)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The five child views are found once per holder, and binding only sets their content.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val strategyLayout: LinearLayout = view.findViewById(R.id.strategy_layout)
        val strategyTitle: TextView = view.findViewById(R.id.strategy_title)
        val strategyImage: CircleImageView = view.findViewById(R.id.strategy_image)
        val strategyName: TextView = view.findViewById(R.id.strategy_name)
        val strategyText: TextView = view.findViewById(R.id.strategy_text)
    }
}
