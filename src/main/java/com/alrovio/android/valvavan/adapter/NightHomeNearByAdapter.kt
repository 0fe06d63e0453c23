/*
 * Lists nearby night clubs, each with a cover, a name, a distance line and a row of overlapping
 * avatars. setData takes two lists: the clubs, one per row, and a list of people whose head images
 * every row shows, because mPersons belongs to the adapter and not to each club. A tap on a row
 * goes to mListener with the position and the club. The more icon opens the users-in-store page
 * for that club. The Activity passed in is used to load images and to start that page.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.settings.UserInStoreAty
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.MapUtils
import com.alrovio.android.valvavan.widget.OverlyingLayout

class NightHomeNearByAdapter(activity: Activity) :
    androidx.recyclerview.widget.RecyclerView.Adapter<NightHomeNearByAdapter.ViewHolder>() {

    var mListener: OnItemClickListener? = null

    var mData: MutableList<NightClubEntity> = mutableListOf()
    var mPersons: MutableList<PersonalPublishEntity> = mutableListOf()
    var mContext: Activity = activity

    /**
     * Nothing changes when data is null, even if persons is given. persons is replaced only when
     * both lists are non-null, so a null persons keeps the previous avatar list.
     */
    fun setData(data: List<NightClubEntity>?, persons: List<PersonalPublishEntity>?) {
        if (data != null) {
            if (persons != null) {
                mPersons.clear()
                mPersons.addAll(persons)
            }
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
            .inflate(R.layout.item_nearby_night_club, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        holder.layout.setOnClickListener {
            // position is captured at bind time, so the listener gets the index the row had when
            // it was last bound.
            mListener?.onItemClick(position, entity)
        }

        val cover = entity.cover
        GlideLoader.loadCover(mContext, cover, holder.pic)

        val name = entity.name
        holder.title.text = name
        val distance = entity.distance
        // The distance is turned into an Int and passed to MapUtils.getDistance, and the result
        // follows the fixed label.
        holder.desc.text =
            "距离我：" + distance?.let { MapUtils.getDistance(it.toInt()) }

        val mPersons = mPersons
        if (mPersons != null) {
            val list = mutableListOf<String>()
            // People whose headImage is null or empty are left out. With three people where one
            // has no image, the row shows two avatars.
            for (s in mPersons) {
                if (!TextUtils.isEmpty(s.headImage)) {
                    s.headImage?.let { list.add(it) }
                }
            }
            holder.avatars.setUrls(list)
        }

        // The more icon shows only when the list has at least three people: two hide it and three
        // show it. The count includes people with no head image, so it can differ from the number
        // of avatars shown.
        if (this.mPersons.size>=3){
            holder.more.visibility=View.VISIBLE
        }else{
            holder.more.visibility=View.GONE
        }

        holder.more.setOnClickListener {
            // Opens the users-in-store page with the id and name of the club in this row.
            UserInStoreAty.openUserInStoreAty(mContext,entity.id,entity.name)
        }

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val pic: ImageView = view.findViewById(R.id.pic)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
        val avatars: OverlyingLayout = view.findViewById(R.id.avatars)
        val layout: LinearLayout = view.findViewById(R.id.layout)
        val more: ImageView = view.findViewById(R.id.more)
    }
}
