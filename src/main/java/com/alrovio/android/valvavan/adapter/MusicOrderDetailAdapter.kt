/*
 * Shows each viewer on an order as a row with a sequence number, name, card code, ticket type and
 * price, ticket code, and a QR image built from that ticket code. setData replaces the list and
 * redraws it. The Context used for image loading is captured when the adapter is attached to its
 * RecyclerView, before any row is bound. A per-row icon reflects ticketStatus.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.ViewerList
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.ZxingUtils

class MusicOrderDetailAdapter : RecyclerView.Adapter<MusicOrderDetailAdapter.ViewHolder>() {
    var mData: MutableList<ViewerList> = ArrayList()
    /**
     * Set in onAttachedToRecyclerView; it must be set before onBindViewHolder reads it.
     */
    lateinit var mContext: Context
    var mListener: OnItemClickListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    /**
     * A null argument keeps the existing rows but still redraws them; a non-null list replaces
     * every item.
     */
    fun setData(data: List<ViewerList>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener:
                             OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.music_order_qr_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = mData[position]
        // 1-based from the adapter position, so the first row shows "1" and the fifth shows "5".
        holder.musicOrderNumber.text = (position + 1).toString()
        holder.musicOrderName.text  = list.viewerName
        holder.musicOrderCard.text = list.cardCode
        // Price follows a space and the yuan sign; for example, ticketType "VIP" with ticketPrice
        // 280 shows "VIP ￥280".
        holder.musicOrderTicket.text = list.ticketType + " ￥" + list.ticketPrice
        // Prefixes the raw ticketCode, so a code "A1" shows "票码：A1".
        holder.musicTicketCode.text = "票码：" + list.ticketCode
        // The QR image is generated again from ticketCode, with size argument 1000, on every bind,
        // including each time a holder is reused, and is then handed to GlideLoader.
        GlideLoader.loadImage(mContext, ZxingUtils.createQRCode(list.ticketCode, 1000),
            holder.musicOrderQr)
        // The verified icon is shown when ticketStatus is 1 and hidden otherwise, since holders
        // are recycled across rows.
        if (list.ticketStatus == 1) {
            holder.musicTicketIcon.visibility = View.VISIBLE
        } else {
            holder.musicTicketIcon.visibility = View.GONE
        }
    }
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Holds the seven views of one row, found once when the holder is created, so binds only set
     * their text, image and visibility.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val musicOrderNumber: TextView = view.findViewById(R.id.music_order_number)//订单编号
        val musicOrderName: TextView = view.findViewById(R.id.music_order_name)//订单人名称
        val musicOrderCard: TextView = view.findViewById(R.id.music_order_card) //身份证

        val musicOrderTicket: TextView = view.findViewById(R.id.music_order_ticket) //票的类型
        val musicTicketCode: TextView = view.findViewById(R.id.music_ticket_code)//票码

        val musicOrderQr: ImageView = view.findViewById(R.id.music_order_qr)//二维码
        val musicTicketIcon: ImageView = view.findViewById(R.id.music_ticket_icon)//验签
    }
}
