/*
 * Holds a list of GroupEntity values for a RecyclerView of item_group_home rows, each exposing a
 * circular profile_image view. setAdapter replaces mData and redraws the list, and getItemCount
 * reports its size. The context is captured from the RecyclerView when the adapter is attached.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.GroupEntity

import de.hdodenhof.circleimageview.CircleImageView

class MusicGroupAdapter: RecyclerView.Adapter<MusicGroupAdapter.ViewHolder>() {

    var mData: MutableList<GroupEntity> = mutableListOf()
    /**
     * Stays null until onAttachedToRecyclerView runs, so it is available only after the adapter is
     * attached to a RecyclerView.
     */
    var context: Context? = null
    var mListener : OnItemClickListener? = null

    /**
     * A non-null list always replaces the current contents, while a null list keeps them;
     * notifyDataSetChanged runs in both cases.
     */
    fun setAdapter(lists: List<GroupEntity>?) {
        lists?.run {
            mData.clear()
            mData.addAll(lists)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener){
        mListener = listener

    }

    class ViewHolder (val view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<CircleImageView>(R.id.profile_image)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_home, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }
}
