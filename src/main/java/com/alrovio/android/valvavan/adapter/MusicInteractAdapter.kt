/*
 * Shows a list of interaction groups, each row with a cover, a name, a participant count and a
 * label chosen from joinStatus. setAdapter replaces the list and redraws it. The Context used for
 * images, toasts and the auth check is captured when the adapter is attached to its RecyclerView,
 * so binding depends on attachment happening first. A tap passes through withAuth and isFastClick,
 * then either asks IMUtils to join the group (marking the row joined and opening the chat on
 * success) or opens the group chat directly for the creator and joined states.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.GroupStatus
import com.alrovio.android.valvavan.net.api.entity.MusicInteract
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

import de.hdodenhof.circleimageview.CircleImageView

class MusicInteractAdapter : RecyclerView.Adapter<MusicInteractAdapter.ViewHolder>() {

    /**
     * Backing list; setAdapter clears and refills this same instance rather than assigning a new
     * one.
     */
    var mData: MutableList<MusicInteract> = ArrayList()
    var mListener: OnItemClickListener? = null
    lateinit var context: Context

    /**
     * A null argument leaves the current items in place but still redraws every row; a non-null
     * list, even an empty one, replaces all items.
     */
    fun setAdapter(data: List<MusicInteract>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Stored here because onBindViewHolder, the click handler and the failure toast all need a
        // Context and none is passed to them.
        context = recyclerView.context
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_music_interact, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = mData[position]

        // The listener is set again on every bind, so a recycled holder acts on the item at this
        // position and not on the one it showed before.
        holder.layout.setOnClickListener {
            if (UIUtils.withAuth(context)) {

                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }

                // A joinStatus matching none of ADD, CREATOR or JOINED falls through, and the tap
                // does nothing.
                when (item.joinStatus) {
                    GroupStatus.ADD.value -> {
                        IMUtils.addGroup(
                            item.festivalInteractGroupId,
                            "",
                            object : IMUtils.Listener {
                                override fun success() {
                                    // Updates the stored item so the next bind shows the
                                    // enter-chat label, redraws every row, then opens the chat.
                                    mData[position].joinStatus = GroupStatus.JOINED.value
                                    notifyDataSetChanged()
                                    IMUtils.startGroupChat(item.festivalInteractGroupId, item.name)
                                }

                                override fun fail() {
                                    // Only a toast is shown on failure; joinStatus is left as it
                                    // was, so the row keeps its apply label.
                                    ToastUtils.showMsg(context, "入群失败")
                                }
                            })
                    }
                    GroupStatus.CREATOR.value -> {
                        IMUtils.startGroupChat(item.festivalInteractGroupId, item.name)
                    }
                    GroupStatus.JOINED.value -> {
                        IMUtils.startGroupChat(item.festivalInteractGroupId, item.name)
                    }
                }
            }
        }

        GlideLoader.loadImage(context, item.cover, holder.image)
        holder.title.text = item.name
        // For example, count 12 gives "12参与".
        holder.count.text = item.count.toString() + "参与"
        // Compares raw numbers rather than GroupStatus values: -1 and 1 show "进入群聊", while 5 and
        // every other value show "申请入群".
        when (item.joinStatus) {
            -1 -> holder.apply.text = "进入群聊"
            1 -> holder.apply.text = "进入群聊"
            5 -> holder.apply.text = "申请入群"
            else -> holder.apply.text = "申请入群"
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val layout: ConstraintLayout = view.findViewById(R.id.interact_layout)
        val image: CircleImageView = view.findViewById(R.id.icon)
        val more: ImageView = view.findViewById(R.id.more)
        val title: TextView = view.findViewById(R.id.title)
        val count: TextView = view.findViewById(R.id.number_of_participants)
        val apply: TextView = view.findViewById(R.id.apply)
    }
}
