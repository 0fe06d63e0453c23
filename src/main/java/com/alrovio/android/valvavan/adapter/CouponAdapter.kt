/*
 * Sizes a RecyclerView from the CouPonEntity list given at construction and inflates
 * item_fragment_coupon for each row. mList is that same list object, so a caller's later edits
 * appear once the caller notifies the adapter.
 */
package com.alrovio.android.valvavan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.CouPonEntity

class CouponAdapter(val mList: ArrayList<CouPonEntity>) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fragment_coupon, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }
}
