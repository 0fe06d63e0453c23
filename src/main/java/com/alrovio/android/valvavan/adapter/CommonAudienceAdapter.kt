/*
 * Shows saved audience entries as rows with checkboxes for multi-selection. The selected entity
 * ids live in checkedIds, which outlives rebinding and is never cleared by setData. When the list
 * is empty, getItemCount still reports one row, and onBindViewHolder turns that row into an empty
 * placeholder. A checkbox tap updates checkedIds first and then calls checkItem or unCheckItem on
 * the registered listener.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.CommonAudienceEntity
import kotlin.math.max

class CommonAudienceAdapter(private val mContext: Context) :
    RecyclerView.Adapter<CommonAudienceAdapter.ViewHolder>() {

    private val mList = mutableListOf<CommonAudienceEntity>()
    private val checkedId = -1
    /**
     * These are keyed by entity id, not position, so a selection follows the entity when rows are
     * recycled or the list is reloaded.
     */
    private val checkedIds = mutableSetOf<Long>()
    private var mClickListener: OnItemClickListener? = null

    /**
     * A null list is ignored entirely, with no refresh.
     */
    fun setData(list: List<CommonAudienceEntity>?) {
        if (list != null) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun setClickListener(listener: OnItemClickListener?) {
        mClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This branch is reached only for the single placeholder row that getItemCount reports
        // when the list is empty.
        if (mList.size < 1) {
            holder.emptyView.visibility = View.VISIBLE
            holder.itemLayout.visibility = View.GONE
        } else {
            holder.emptyView.visibility = View.GONE
            holder.itemLayout.visibility = View.VISIBLE
            val entity = mList[position]
            if (entity != null) {
                val username = entity.username
                holder.name.text = username
                if (entity.cardType == 1) {
                    // Masks the ID card number, keeping only its first and last digits
                    val head = entity.cardNo!!.substring(0, 3)
                    // For an 18-character number, the result is characters 0–2, twelve asterisks,
                    // then characters 15–17. cardNo must be non-null and at least 18 characters
                    // long, or these calls throw.
                    val tail = entity.cardNo!!.substring(15, 18)
                    holder.idCard.text = "$head************$tail"
                } else {
                    // Any other card type shows a blank ID field.
                    holder.idCard.text = ""
                }
                holder.audienceSelect.setOnClickListener(null)
                // The checkbox state is restored from checkedIds, so a recycled checkbox shows
                // this entity's selection rather than the previous one's.
                holder.audienceSelect.isChecked = checkedIds.contains(entity.id)
                holder.audienceSelect.setOnClickListener {
                    // A CheckBox toggles itself before its click listener runs, so isChecked here
                    // is already the new state.
                    if (holder.audienceSelect.isChecked) {
                        checkedIds.add(entity.id)
                    } else {
                        checkedIds.remove(entity.id)
                    }
                    if (mClickListener != null) {
                        if (holder.audienceSelect.isChecked) {
                            mClickListener!!.checkItem(entity.id, entity)
                        } else {
                            mClickListener!!.unCheckItem(entity.id, entity)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_common_audience, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list still yields 1, which produces the placeholder row.
        return max(mList.size, 1)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout : RelativeLayout = itemView.findViewById(R.id.item_layout)
        var emptyView : TextView = itemView.findViewById(R.id.empty_view)
        var name : TextView = itemView.findViewById(R.id.name)
        var idCard : TextView = itemView.findViewById(R.id.id_card)
        var audienceSelect : CheckBox = itemView.findViewById(R.id.audience_select)

    }

    interface OnItemClickListener {
        /**
         * The first argument receives the entity's id and the second the entity itself.
         */
        fun checkItem(cardId: Long, id: CommonAudienceEntity)
        fun unCheckItem(cardId: Long, id: CommonAudienceEntity)
    }
}
