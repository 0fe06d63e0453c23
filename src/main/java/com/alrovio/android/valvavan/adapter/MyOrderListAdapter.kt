/*
 * Shows a user's orders in a RecyclerView, choosing one of three row layouts from each order's
 * status and showing a single placeholder row when the list is empty. getItemViewType maps the
 * status to an ItemType ordinal, and onCreateViewHolder inflates the layout that matches it.
 * onBindViewHolder then fills the shared fields, plus the buttons or status label that only some
 * holders have, and forwards taps to the OperationListener.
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
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.MyMusicOrderEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import kotlin.math.max

class MyOrderListAdapter(private val mContext: Context) :
    RecyclerView.Adapter<MyOrderListAdapter.BaseViewHolder>() {
    private val mList = mutableListOf<MyMusicOrderEntity>()
    /**
     * Read inside the click lambdas, so setOperationClickListener must run before the first tap or
     * the lateinit access throws.
     */
    private lateinit var mClickListener: OperationListener

    /**
     * The ordinals are the view-type ints passed from getItemViewType to onCreateViewHolder.
     */
    enum class ItemType {
        WAIT_PAY, WAIT_USING, DONE
    }

    /**
     * Returns the live backing list rather than a copy, so changes made through it are not
     * announced to the RecyclerView.
     */
    fun getList() = mList

    fun setData(list: List<MyMusicOrderEntity>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun setOperationClickListener(listener: OperationListener) {
        this.mClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var viewHolder: BaseViewHolder
        // The WAIT_USING layout gets a plain BaseViewHolder, so its rows get neither button
        // handlers nor a status label.
        if (viewType == ItemType.WAIT_PAY.ordinal) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_my_order_list_wait_pay, parent, false)
            viewHolder = WaitPayViewHolder(view)
        } else if (viewType == ItemType.WAIT_USING.ordinal) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_my_order_list_wait_using, parent, false)
            viewHolder = BaseViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_my_order_list_done, parent, false)
            viewHolder = DoneViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // With no orders, getItemCount still reports 1 and getItemViewType picks DONE, so position
        // 0 is bound here as the placeholder and the item layout is hidden.
        if (mList.size < 1) {
            holder.emptyView.visibility = View.VISIBLE
            holder.itemLayout.visibility = View.GONE
            return
        } else {
            // A recycled holder may still be in the placeholder state, so visibility is reset on
            // every bind.
            holder.emptyView.visibility = View.GONE
            holder.itemLayout.visibility = View.VISIBLE
        }
        val entity = mList[position]
        GlideLoader.loadImage(
            mContext,
            entity.cover,
            holder.icon
        )

        holder.run {
            title.text = entity.title
            desc.text = entity.brand
            // createTime is turned into a Long and formatted as yyyy.MM.dd HH:mm after the
            // order-time prefix.
            time.text = "下单时间：" + entity.createTime?.toLong()
                ?.let { DateTimeUtils.getDateStringBySecond(it, "yyyy.MM.dd HH:mm") }
            price.text = "¥${entity.totalPrice}"
            total_num.text = "/共${entity.count}张"
            // Handlers are replaced on each bind, so a recycled row always reports the entity it
            // currently shows.
            if (this is WaitPayViewHolder) {
                this.cancel_order.setOnClickListener {
                    mClickListener.cancelOrder(entity)
                }
                this.to_buy.setOnClickListener {
                    mClickListener.toPay(entity)
                }
            }
            if (this is DoneViewHolder) {
                val type_label = this.type_label
                // Statuses 0 and 3 both read as cancelled, 1 as awaiting use, 2 as completed and 4
                // as refunded; any other value leaves the label's current text unchanged.
                when (entity.status) {
                    0 -> {
                        type_label.text = "已取消"
                    }
                    1 -> {
                        type_label.text = "待使用"
                    }
                    2 -> {
                        type_label.text = "已完成"
                    }
                    3 -> {
                        type_label.text = "已取消"
                    }
                    4 -> {
                        type_label.text = "已退款"
                    }
                }
            }
        }

        holder.itemLayout.setOnClickListener {
            mClickListener.itemClick(entity)
        }
    }

    override fun getItemCount(): Int {
        // Never below 1, so the placeholder row exists: with 0 orders this returns 1, and with 5
        // it returns 5.
        return max(mList.size, 1)
    }


    override fun getItemViewType(position: Int): Int {
        // Position 0 of an empty list has no entity, so the DONE layout stands in for the
        // placeholder.
        if (mList.size < 1) return ItemType.DONE.ordinal

        val entity = mList[position]
        return if (entity.status == MyMusicOrderEntity.ORDER_TYPE_WAIT_PAY) //待支付
            ItemType.WAIT_PAY.ordinal
        else if (entity.status == MyMusicOrderEntity.ORDER_TYPE_ALREADY_PAY)  //待使用
            ItemType.WAIT_USING.ordinal
        else ItemType.DONE.ordinal
    }

    /**
     * Every row layout must contain all of these ids, because each holder looks them up on
     * creation, including empty_view for the placeholder.
     */
    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)
        var emptyView: TextView = itemView.findViewById(R.id.empty_view)
        var icon: RoundedImageView = itemView.findViewById(R.id.icon)
        var title: TextView = itemView.findViewById(R.id.title)
        var desc: TextView = itemView.findViewById(R.id.desc)
        var time: TextView = itemView.findViewById(R.id.time)
        var price: TextView = itemView.findViewById(R.id.price)
        var total_num: TextView = itemView.findViewById(R.id.total_num)
        var type_label: TextView = itemView.findViewById(R.id.type_label)
    }

    class WaitPayViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var cancel_order: TextView = itemView.findViewById(R.id.cancel_order)
        var to_buy: TextView = itemView.findViewById(R.id.to_buy)
    }

    class DoneViewHolder(itemView: View) : BaseViewHolder(itemView) {
    }

    /**
     * Each callback receives the MyMusicOrderEntity of the tapped row, typed as Any.
     */
    interface OperationListener {
        fun cancelOrder(any: Any)
        fun toPay(any: Any)
        fun itemClick(any: Any)
    }
}
