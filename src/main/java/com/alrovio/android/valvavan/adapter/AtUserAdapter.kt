/*
 * Lets the user pick contacts from a list with a check box on each row, and records picks by row
 * position in a SparseBooleanArray. A tap on a row's background or on its check box goes through
 * setItemChecked, which stores the state and rebinds all rows. getSelectedItems maps the checked
 * positions back to contacts in list order. Because picks are keyed by position, setData keeps
 * them only when the new list begins with exactly the old items.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.entity.ContactEntity
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.widget.CKRelativelayout
import de.hdodenhof.circleimageview.CircleImageView

class AtUserAdapter(aty: Activity) : RecyclerView.Adapter<AtUserAdapter.ViewHolder>() {
    var mData: MutableList<ContactEntity> = mutableListOf()
    var mContext: Activity? = aty
    /**
     * A position that was never written reads as false, since SparseBooleanArray.get defaults to
     * false.
     */
    var mSelectedPositions = SparseBooleanArray()
    var mListener: OnItemClickListener? = null

    /**
     * A null list is ignored. The selection map is cleared unless the new list only extends the
     * current one (load-more), so no checked positions carry over to other contacts.
     */
    fun setData(data: MutableList<ContactEntity>?) {
        if (data == null) {
            return
        }
        // For example, with [A, B] shown, a new list [A, B, C] keeps the picks because its first
        // two items equal the old list. A new list of [B, C] or a shorter [A] clears them.
        if (data.take(mData.size) != mData) mSelectedPositions.clear()
        mData.clear()
        mData.addAll(data)
        this.notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fragment_at_users, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = mData[position]

        //点击背景，切换CheckBox状态
        holder.bg.setOnClickListener {
            //過濾快速點擊處理
            if (BaseClickUtils.isFastClick()) return@setOnClickListener

            // The new state is the inverse of what the box shows now, so each tap toggles it.
            setItemChecked(position, !holder.state.isChecked)
        }

        holder.title.text = info.nickname

        //清除CheckBox监听事件
        holder.state.setOnCheckedChangeListener(null)
        // If the old listener were still attached, setting isChecked would fire it for the
        // position this recycled holder last showed, writing that state there and starting another
        // full refresh.
        holder.state.isChecked = isItemChecked(position)
        holder.state.setOnCheckedChangeListener { buttonView, isChecked ->
            setItemChecked(position, isChecked)
        }

        mContext?.let {
            GlideLoader.loadImage(it, info.headImage, holder.image)
        }
    }

    private fun setItemChecked(position: Int, isChecked: Boolean) {
        mSelectedPositions.put(position, isChecked)
        // All visible rows are rebound after each change, so every check box is reset from the
        // map.
        notifyDataSetChanged()
    }

    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions.get(position)
    }

    fun getSelectedItems(): MutableList<ContactEntity> {
        val selectedItems: MutableList<ContactEntity> = ArrayList<ContactEntity>()
        // Only indices of the current list are checked, so positions past its end are ignored.
        for (i in mData.indices) {
            if (isItemChecked(i)) {
                selectedItems.add(mData[i])
            }
        }
        return selectedItems
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: CircleImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val state: CheckBox = view.findViewById(R.id.state)
        val bg: CKRelativelayout = view.findViewById(R.id.item_layout)
    }
}
