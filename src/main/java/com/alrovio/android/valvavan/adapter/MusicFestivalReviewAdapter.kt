/*
 * Shows MusicLists entries in a RecyclerView using the item_music_review_list row layout. setData
 * replaces or appends to mData and redraws everything, onBindViewHolder fills each row by position
 * and styles a ticket status badge, and taps are forwarded to mListener. The status mapping has
 * fewer codes and different labels than the festival list, and setItemClickListener is the only
 * method here that attaches the listener.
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
 * mContext comes from the constructor and is used for image loading and badge resources; rows are
 * inflated with the parent's context.
 */
class MusicFestivalReviewAdapter (context: Context): RecyclerView.Adapter<MusicFestivalReviewAdapter.ViewHolder>() {

    var mData: MutableList<MusicLists> = mutableListOf()
    var mContext: Context? = context
    var mListener : OnItemClickListener? = null

    /**
     * A null input leaves the list and the display untouched; a non-null list is appended, or
     * swapped in when refresh is true, and then every row is redrawn.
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
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_review_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val music = mData[position]
        // A tap reports the bind-time position with its item, and mListener is read only at the
        // moment of the click.
        holder.item.setOnClickListener {
            mListener?.onItemClick(position, music)
        }
        // Image loading is skipped when there is no context. Title, address, both dates and the
        // minimum price are always written, the price through toString.
        music.cover.let { mContext?.let { it1 -> GlideLoader.loadImage(it1, it, holder.icon) } }
        music.title.let { holder.title.text = it }
        music.address.let { holder.address.text = it }
        music.startTime.let { holder.startDate.text = DateTimeUtils.getDateStringBySecond(it, "yyyy.MM.dd") }
        music.endTime.let { holder.endDate.text = DateTimeUtils.getDateStringBySecond(it, "yyyy.MM.dd") }
        music.minPrice.let { holder.price.text = it.toString() }

        // A missing context ends binding before the status badge is touched.
        val context = mContext ?: return
        // Code 0 shows label_pre_buy, code 1 shows label_to_buy with t8 and btn_shape, and code 2
        // shows label_sold_out; these are the only codes with their own branch.
        when(music.ticketStatus) {
            0 -> {
                holder.ticketStatus.text = mContext?.getString(R.string.label_pre_buy)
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
            else -> {
                // Any other code, such as 3, shows label_to_buy like code 1 but keeps the t9 and
                // shape_bb9957 styling of the remaining codes.
                holder.ticketStatus.text = mContext?.getString(R.string.label_to_buy)
                holder.ticketStatus.setTextColor(context.getColor(R.color.t9))
                holder.ticketStatus.background = context.getDrawable(R.drawable.shape_bb9957)
            }
        }
    }
}
