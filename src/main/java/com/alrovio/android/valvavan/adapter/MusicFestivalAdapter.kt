/*
 * Shows MusicLists entries in a RecyclerView with one item_music_list row per entry, and forwards
 * row taps to an OnItemClickListener. Callers push data through setData, which replaces or extends
 * mData and then redraws the whole list. onBindViewHolder reads mData by position, fills the text
 * and image views, and styles a ticket status badge from the item's ticketStatus code. The
 * listener can be set with setItemClickListener or through the itemClickListener property, and
 * both write the same mListener field that the click handlers read.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader

/**
 * The constructor context is kept in the nullable mContext and is used for image loading, string
 * lookups and badge styling during binding; inflation uses the parent's context instead.
 */
class MusicFestivalAdapter (context: Context): RecyclerView.Adapter<MusicFestivalAdapter.ViewHolder>() {

    /**
     * Backing list for the rows: each RecyclerView position is an index into this list, and
     * getItemCount returns its size.
     */
    var mData: MutableList<MusicLists> = mutableListOf()
    var mContext: Context? = context
    var mListener : OnItemClickListener? = null
    /**
     * The property delegates to mListener, so reads and writes go straight to that field; its JVM
     * setter is renamed because the default name would have the same signature as the
     * setItemClickListener function below.
     */
    @set:JvmName("assignItemClickListener")
    var itemClickListener by ::mListener

    /**
     * A null list is ignored and nothing is redrawn; otherwise refresh true replaces the contents
     * and false appends. For example, 10 rows plus 5 new ones give 15 with refresh false and 5
     * with refresh true, and every row is then redrawn.
     */
    fun setData(lists: List<MusicLists>?, refresh: Boolean) {
        lists?.run {
            if (refresh) mData.clear()
            mData.addAll(lists)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener){
        mListener = listener

    }

    /**
     * Looks up every child view once when the row is created, so binding does not search the view
     * hierarchy again.
     */
    class ViewHolder (val view: View) : RecyclerView.ViewHolder(view) {
        val icon: RoundedImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val address: TextView = view.findViewById(R.id.address)
        val startDate: TextView = view.findViewById(R.id.start_date)
        val endDate: TextView = view.findViewById(R.id.end_date)
        val price: TextView = view.findViewById(R.id.price)
        val item: RelativeLayout = view.findViewById(R.id.item)
        val ticketStatus: TextView = view.findViewById(R.id.ticket_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val music = mData[position]
        // The handler captures the position and item as they were at bind time and reads mListener
        // only when tapped, so a listener set after binding is still used.
        holder.item.setOnClickListener {
            mListener?.onItemClick(position, music)
        }
        // The cover image is loaded only when mContext is present, while the title, address, dates
        // and price are always written.
        music.cover.let { mContext?.let { it1 -> GlideLoader.loadImage(it1, it, holder.icon) } }
        music.title.let { holder.title.text = it }
        music.address.let { holder.address.text = it }
        // Start and end times both go through DateTimeUtils with the same dotted year.month.day
        // pattern.
        music.startTime.let { holder.startDate.text = DateTimeUtils.getDateStringBySecond(it, "yyyy.MM.dd") }
        music.endTime.let { holder.endDate.text = DateTimeUtils.getDateStringBySecond(it, "yyyy.MM.dd") }
        music.minPrice.let { holder.price.text = it.toString() }

        // Without a context the method returns here, so this row's ticket status view is not
        // restyled.
        val context = mContext ?: return
        // Codes 0 to 5 each choose their own label. Only code 1 gets the t8 text color and
        // btn_shape background; every other code, including unknown ones, uses t9 with
        // shape_bb9957.
        when(music.ticketStatus) {
            0 -> {
                holder.ticketStatus.text = mContext?.getString(R.string.label_no_buy)
                holder.ticketStatus.setTextColor(context.getColor(R.color.t9))
                holder.ticketStatus.background = context.getDrawable(R.drawable.shape_bb9957)
            }
            1 -> {
                holder.ticketStatus.text = mContext?.getString(R.string.label_to_buy)
                holder.ticketStatus.setTextColor(context.getColor(R.color.t8))
                holder.ticketStatus.background = context.getDrawable(R.drawable.btn_shape)

            }
            2 -> {
                holder.ticketStatus.text = mContext?.getString(R.string.label_sold_out)
                holder.ticketStatus.setTextColor(context.getColor(R.color.t9))
                holder.ticketStatus.background = context.getDrawable(R.drawable.shape_bb9957)
            }
            3 -> {
                holder.ticketStatus.text = mContext?.getString(R.string.label_canceled)
                holder.ticketStatus.setTextColor(context.getColor(R.color.t9))
                holder.ticketStatus.background = context.getDrawable(R.drawable.shape_bb9957)
            }
            4 -> {
                holder.ticketStatus.text = mContext?.getString(R.string.label_delayed)
                holder.ticketStatus.setTextColor(context.getColor(R.color.t9))
                holder.ticketStatus.background = context.getDrawable(R.drawable.shape_bb9957)
            }
            5 -> {
                holder.ticketStatus.text = mContext?.getString(R.string.label_pre_buy)
                holder.ticketStatus.setTextColor(context.getColor(R.color.t9))
                holder.ticketStatus.background = context.getDrawable(R.drawable.shape_bb9957)
            }
            else -> {
                // Codes outside 0 to 5 show the same label and style as code 0.
                holder.ticketStatus.text = mContext?.getString(R.string.label_no_buy)
                holder.ticketStatus.setTextColor(context.getColor(R.color.t9))
                holder.ticketStatus.background = context.getDrawable(R.drawable.shape_bb9957)
            }
        }
    }
}
