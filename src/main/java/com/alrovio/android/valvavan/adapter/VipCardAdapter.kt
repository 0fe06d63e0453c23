/*
 * Backs a BaseAdapter grid of VIP cards. The caller assigns data, and its setter refreshes the
 * grid at once. getView then fills one recycled cell per card from item_vip_card. Item ids are
 * just positions, so they shift whenever the list changes.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.VipEntity

/**
 * The VIP cards on sale, one grid cell each: title, price and memo. The grid's checked cell is the
 * card to buy; getItem gives null for a position outside the list.
 */
class VipCardAdapter(private val context: Context) : BaseAdapter() {

    var data: List<VipEntity>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * With no data assigned the grid reports zero cells, so getView is not asked for any position.
     */
    override fun getCount(): Int = data?.size ?: 0

    override fun getItem(position: Int): Any? = data?.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView keeps its old text, which is why all three fields are set again
        // below for every position.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_vip_card, parent, false)
        val card = data!![position]
        view.findViewById<TextView>(R.id.title).text = card.title
        // The price is not shown raw; it is passed as the argument of the label_vip_card_price
        // string resource.
        view.findViewById<TextView>(R.id.price).text = context.getString(R.string.label_vip_card_price, card.price)
        view.findViewById<TextView>(R.id.memo).text = card.memo
        return view
    }
}
