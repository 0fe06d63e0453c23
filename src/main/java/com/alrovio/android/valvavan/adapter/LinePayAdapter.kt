/*
 * Shows a ranked queue of BiddingQueue entries in a RecyclerView, one row per entry with rank,
 * user name, price and up to three badge images. setData copies a list into the adapter's own list
 * and redraws every row. onCreateViewHolder inflates a row, and its ViewHolder looks up the views
 * once. onBindViewHolder then fills those views by position. The Activity passed in supplies the
 * rank color resource and the context for image loading.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.BiddingQueue
import com.alrovio.android.valvavan.utils.GlideLoader

class LinePayAdapter(aty: Activity) : RecyclerView.Adapter<LinePayAdapter.ViewHolder>() {

    /**
     * Backs getItemCount and onBindViewHolder; setData refills this list in place rather than
     * swapping the reference.
     */
    var mData: MutableList<BiddingQueue> = mutableListOf()
    var mContext: Activity? = aty
    var mListener: OnItemClickListener? = null

    fun setData(
        data: List<BiddingQueue>?
    ) {
        // A null list keeps the current rows, yet notifyDataSetChanged still runs, so every
        // visible row is bound again.
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_line_with_pay, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val mBiddingQueue = mData[position]
        // Only the first row takes the rank color; other rows go back to the layout's own color.
        if (position == 0) {
            mContext?.run {
                holder.number.setTextColor(
                    resources.getColor(
                        R.color.common_bb9957,
                        null
                    )
                )
            }
        } else {
            holder.number.setTextColor(holder.numberColors)
        }
        holder.name.text = mBiddingQueue.userName
        holder.price.text = mBiddingQueue.price.toString()
        holder.number.text = mBiddingQueue.rankNO
        // When mContext is null this whole block is skipped, so none of the three image views
        // changes its visibility or image.
        mContext?.run {
            //等级
            if (mBiddingQueue.levelPic.isNotEmpty() && mBiddingQueue.levelPic.length > 0) {
                holder.level.visibility = View.VISIBLE
                GlideLoader.loadImage(
                    this,
                    mBiddingQueue.levelPic,
                    holder.level
                )
            }else{
                // Hiding is needed because a reused holder may still show the badge of an earlier
                // entry; GONE also removes the view's space from the row.
                holder.level.visibility = View.GONE
            }

            //黑卡
            if (mBiddingQueue.cardPic.isNotEmpty() && mBiddingQueue.cardPic.length > 0) {
                holder.black.visibility = View.VISIBLE
                GlideLoader.loadImage(
                    this,
                    mBiddingQueue.cardPic,
                    holder.black
                )
            }else{
                holder.black.visibility = View.GONE
            }

            //黄金云朵
            if (mBiddingQueue.vipPic.isNotEmpty() && mBiddingQueue.vipPic.length > 0) {
                holder.vipClass.visibility = View.VISIBLE
                GlideLoader.loadImage(
                    this,
                    mBiddingQueue.vipPic,
                    holder.vipClass
                )
            }else{
                holder.vipClass.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    /**
     * Looks up each row view once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View
        val price: TextView
        val name: TextView
        val number: TextView
        val level: ImageView
        val black:ImageView
        val vipClass:ImageView
        val numberColors: ColorStateList


        init {
            this.view = view
            this.name = view.findViewById(R.id.item_line_with_name)
            this.price = view.findViewById(R.id.item_line_with_price)
            this.number = view.findViewById(R.id.item_line_with_number)
            // Read right after inflation, before any bind can recolor the view, so the else branch
            // in onBindViewHolder can restore the layout's color on a holder that earlier showed
            // position 0.
            this.numberColors = this.number.textColors
            this.level = view.findViewById(R.id.level)
            this.black = view.findViewById(R.id.black)
            this.vipClass = view.findViewById(R.id.vip_class)
        }
    }
}
