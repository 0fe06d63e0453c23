/*
 * Shows a list of chat groups, each row with an avatar, name, member count and a join button. The
 * caller fills mData through setAdapter, and the RecyclerView hands its context to the adapter
 * when it attaches. Each bind wires the row's button to join the group and then open its chat.
 * Image loading and toasts both use that context, so binding relies on the adapter being attached
 * first.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.tencent.uikit.modules.conversation.base.ConversationIconView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.ChatGroup
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.ToastUtils

class HotGroupAdapter : RecyclerView.Adapter<HotGroupAdapter.ViewHolder>() {

    var mData = mutableListOf<ChatGroup>()
    lateinit var context:Context

    var mListener: OnItemClickListener? = null

    /**
     * With isRefresh true the old rows are dropped; otherwise the new items are appended after the
     * existing ones. A null data adds nothing, so a refresh with null just empties the list. The
     * list is changed in place and the adapter is not notified here.
     */
    fun setAdapter(data: List<ChatGroup>?, isRefresh: Boolean) {
        if (isRefresh) {
            mData.clear()
        }
        data?.let {
            mData.addAll(it)
        }
    }


    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Captures the context that onBindViewHolder passes to image loading and toasts; binding
        // before this runs would read an uninitialised lateinit.
        context = recyclerView.context
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon: ConversationIconView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
        val layout: ConstraintLayout = view.findViewById(R.id.constraintLayout)
        val enterBtn: TextView = view.findViewById(R.id.start_chat)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hot_group_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData[position].run {

            // A non-empty cover is loaded as one image. For an empty or null cover the icon view
            // is given iconList instead.
            if(!TextUtils.isEmpty(cover)){
                GlideLoader.loadImage(context, cover, holder.icon)
            }else{
                holder.icon.iconUrls = iconList
            }
            holder.title.text = name
            // The text is the member count followed by a label about people taking part.
            holder.desc.text = "${memberNum}人参与互动"
            holder.enterBtn.setOnClickListener {
                // Joins the group first, with an empty second argument. Only the success callback
                // opens the group chat; a failure shows a toast saying joining the group failed.
                IMUtils.addGroup(id,"",object : IMUtils.Listener{
                    override fun success() {
                        IMUtils.startGroupChat(id,name)
                    }

                    override fun fail() {
                        ToastUtils.showMsg(context,"入群失败")
                    }

                })
            }

        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
