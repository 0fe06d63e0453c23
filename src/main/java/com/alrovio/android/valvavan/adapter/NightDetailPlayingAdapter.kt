/*
 * Lists the people currently playing. setData copies a list into mData and refreshes the view.
 * onBindViewHolder fills each cell with an avatar, a nickname and a gender icon, and a tap on the
 * avatar opens that person's personal page. The Context given to the constructor is kept and used
 * both to load images and to open the page.
 */
package com.alrovio.android.valvavan.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils

class NightDetailPlayingAdapter(context: Context) : RecyclerView.Adapter<NightDetailPlayingAdapter.ViewHolder>() {

    var mListener: OnItemClickListener? = null

    var mData: MutableList<PeopleInPlaying> = mutableListOf()

    var mInflater: LayoutInflater = LayoutInflater.from(context)
    var context: Context = context

    /**
     * A null list leaves the current items in place. A non-null list, even an empty one, replaces
     * all items, so passing an empty list clears the view.
     */
    fun setData(data: List<PeopleInPlaying>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_people_in_palying_wrap, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click lambda below captures entity, so each avatar opens the page of the person
        // bound at this position.
        val entity = mData[position]
        holder.image.setOnClickListener {
            // Ignore repeated taps
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            PersonalCenterAty.toOpenPage(context, entity.id)
        }
        // A null headImage or a null nickname skips that step, and the view keeps what it already
        // showed.
        entity.headImage?.let { GlideLoader.loadImage(context, it, holder.image) }
        entity.nickname?.let { holder.label.text = it }
        // Utils.setSexBitmapBig is given the raw gender value and the ImageView that shows it.
        Utils.setSexBitmapBig(entity.gender,holder.gender)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * An item's id is its position, so the id follows the index and not the person.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var image: ImageView = view.findViewById(androidx.media.R.id.icon)

        var label: TextView = view.findViewById(R.id.title)

        var gender: ImageView = view.findViewById(R.id.img_gender)
    }
}
