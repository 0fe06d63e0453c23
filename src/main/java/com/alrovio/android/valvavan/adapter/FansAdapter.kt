/*
 * Shows MusicFanLevelList entries as rows, each with a HeadView avatar and a nickname. Tapping the
 * avatar opens that user's page through PersonalCenterAty.toOpenPage, using the entry's id.
 * setData replaces the backing list and onCreateViewHolder inflates item_recommend_fans_item.
 * onBindViewHolder loads the cover into the HeadView's inner image and may set its badge.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.net.api.entity.MusicFanLevelList
import com.alrovio.android.valvavan.utils.GlideLoader

class FansAdapter(aty: Context) :
    RecyclerView.Adapter<FansAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<HeadView>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.title)
    }

    var mListener: OnItemClickListener? = null
    var mData: MutableList<MusicFanLevelList> = mutableListOf()
    var mContext: Context = aty

    /**
     * A null argument is ignored completely, with no refresh. Otherwise the contents are replaced
     * and every row is rebound.
     */
    fun setData(data: List<MusicFanLevelList?>?) {
        if (null != data) {
            mData.clear()
            mData.addAll(data as Collection<MusicFanLevelList>)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recommend_fans_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData[position].let {
            holder.icon.setOnClickListener { _ ->
                PersonalCenterAty.toOpenPage(mContext, it.id)
            }
            // The cover is loaded into the HeadView's mIcon, not into the HeadView itself.
            GlideLoader.loadImage(mContext, it.cover, holder.icon.mIcon)
            holder.title.text = it.nickname
            // The badge is set only when both headImageAuth and officialType are non-null.
            // headImageAuth is passed as the type and officialType as the level.
            it.headImageAuth?.let { type ->
                it.officialType?.let { level ->
                    holder.icon.setIcon(type, level)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
