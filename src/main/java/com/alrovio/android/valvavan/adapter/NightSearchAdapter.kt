/*
 * Lists NightClubEntity items in a RecyclerView and supports both replacing and appending pages
 * through setData's isRefresh flag. The Context used for image loading and label backgrounds is
 * taken from the RecyclerView in onAttachedToRecyclerView, so the adapter must be attached before
 * a row is bound. Each bound row reports a tap to the optional OnItemClickListener with its
 * position and entity. It also shows the cover, name, tag labels, city name and short
 * introduction.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.widget.LabelGroup

class NightSearchAdapter : RecyclerView.Adapter<NightSearchAdapter.ViewHolder>(){
    var mData = mutableListOf<NightClubEntity>()
    var mListener: OnItemClickListener? = null
    /**
     * Reading this before onAttachedToRecyclerView throws UninitializedPropertyAccessException.
     */
    lateinit var mContext:Context

    /**
     * With isRefresh true the list is replaced; false appends, so 20 rows plus a page of 20 gives
     * 40. A null list changes nothing and signals no refresh.
     */
    fun setData(data: List<NightClubEntity>?,isRefresh:Boolean) {
        if (data != null) {
            if(isRefresh){
                mData.clear()
            }
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }
    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_night_club_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]
        holder.item.setOnClickListener{
            // Passes the position captured at bind time; nothing happens when no listener is set.
            mListener?.onItemClick(position,data)
        }
        // Cover, name, city and introduction are written only when non-null, so a recycled holder
        // keeps the previous club's values for any missing field.
        if (data.cover!=null) {
            GlideLoader.loadImage(mContext, data.cover, holder.icon)
        }
        if (data.name!=null) {
            holder.title.text = data.name
        }
        // Copies the tags into a fresh list; a null tagList leaves it empty, so no labels are
        // built.
        val label = mutableListOf<String>()

        data.tagList?.forEach { name ->
            label.add(name)
        }

        // Old label views are removed on every bind so labels from an earlier bind neither
        // accumulate on reuse nor stay under a club without tags; labels are rebuilt only when the
        // tag list is non-empty.
        holder.labels.removeView()
        if(label.size>0){
            // initLabel hands each label button it creates to this callback, which gives it the
            // label_common background.
            holder.labels.initLabel(label as MutableList<String>) { btn: RadioButton ->
                if(mContext !=null){
                    btn.background = ContextCompat.getDrawable(mContext,R.drawable.label_common)
                }
            }
        }

        if (data.cityName!=null) {
            holder.distance.text = data.cityName
        }

        if (data.introduceBrief!=null) {
            holder.desc.text = data.introduceBrief
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon : ImageView
        val title : TextView
        val labels : LabelGroup
        val desc : TextView
        val distance : TextView
        val deal : TextView
        val item: RelativeLayout

        init {
            icon = itemView.findViewById(androidx.media.R.id.icon)
            title = itemView.findViewById(R.id.title)
            labels = itemView.findViewById(com.valvavan.timsdk.R.id.labels)
            desc = itemView.findViewById(R.id.desc)
            distance = itemView.findViewById(R.id.night_distance)
            deal = itemView.findViewById(R.id.deal)
            item = itemView.findViewById(R.id.item)
        }
    }

    /**
     * The full list is shown, with no cap, unlike the scoreboard.
     */
    override fun getItemCount(): Int {
        return mData.size
    }
}
