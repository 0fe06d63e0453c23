/*
 * Lists chat groups, each row showing a cover or icon grid, the group name, a member count and a
 * fixed button label. A tap must first pass UIUtils.withAuth, then repeated rapid taps are
 * dropped. After that, IMUtils is asked to join the group, and the group chat opens only if
 * joining succeeds, with a toast otherwise. The context used for images and toasts comes from the
 * RecyclerView on attach.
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
import com.tencent.uikit.modules.conversation.base.ConversationIconView
import com.tencent.uikit.utils.ScreenUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.ChatGroup
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

class HomeInteractAdapter : RecyclerView.Adapter<HomeInteractAdapter.ViewHolder>() {

    /**
     * Assigned on attach; image loading and the failure toast both read it, so rows must not be
     * bound before the adapter is attached.
     */
    lateinit var context: Context
    var mData = mutableListOf<ChatGroup>()
    var mListener: OnItemClickListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    /**
     * A null list leaves existing groups in place but still refreshes every row.
     */
    fun setAdapter(data: List<ChatGroup>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val layout: ConstraintLayout = view.findViewById(R.id.interact_layout)
        val image: ConversationIconView = view.findViewById(R.id.icon)
        val more: ImageView = view.findViewById(R.id.more)
        val title: TextView = view.findViewById(R.id.title)
        val count: TextView = view.findViewById(R.id.number_of_participants)
        val apply: TextView = view.findViewById(R.id.apply)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hot_group_interact, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // Auth is checked before the fast-click guard, and a tap rejected by either returns
        // without trying to join.
        holder.layout.setOnClickListener { v ->
            if (UIUtils.withAuth(context)) {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // Joins with the group id and an empty second argument; the chat opens only from
                // the success callback, so a failed join never navigates.
                IMUtils.addGroup(item.id, "", object : IMUtils.Listener {
                    override fun success() {
                        IMUtils.startGroupChat(item.id, item.name)
                    }

                    override fun fail() {
                        ToastUtils.showMsg(context, "入群失败")
                    }
                })
            }
        }

        // A non-empty cover URL wins; a null or empty cover falls back to the group's icon list,
        // drawn with a 21dp corner radius converted to pixels.
        if (!item.cover.isNullOrEmpty()) {
            GlideLoader.loadImage(context, item.cover, holder.image)
        } else {
            holder.image.setIconUrls(item.iconList)
            holder.image.setRadius(ScreenUtil.getPxByDp(21F))
        }
        holder.title.text = item.name
        // memberNum is turned into text and suffixed, so 12 shows as "12参与".
        holder.count.text = item.memberNum.toString() + "参与"
        holder.apply.text = "进入群聊"
    }

    override fun getItemCount(): Int {
        return mData.size
    }

}
