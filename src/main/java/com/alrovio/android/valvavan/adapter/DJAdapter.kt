/*
 * Lists musicians in a RecyclerView, each row with a rounded avatar and a nickname. A tap on the
 * whole row reaches the optional OnItemClickListener with its position and MusicianList entry.
 * setData replaces mData and always notifies. GlideLoader loads avatars with the activity given at
 * construction.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.MusicianList
import com.alrovio.android.valvavan.utils.GlideLoader

class DJAdapter(activity: Activity) : RecyclerView.Adapter<DJAdapter.ViewHolder>() {

    var mData = mutableListOf<MusicianList>()
    var mContext: Activity

    init {
        this.mContext = activity
    }

    var mListener: OnItemClickListener? = null

    //数据源
    fun setData(data: List<MusicianList>?) {
        // A null argument keeps the current rows, but notifyDataSetChanged still runs and rebinds
        // them.
        data?.let { l ->
            mData.clear()
            mData.addAll(l)
        }
        notifyDataSetChanged()
    }

    //监听器
    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated against parent with attachToRoot false, so it keeps its XML layout
        // params and RecyclerView attaches it itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_night_detail_dj, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val music = mData[position]
        music?.let {
            //整个item的点击事件
            holder.layout.setOnClickListener {
                // Taps that BaseClickUtils.isFastClick flags are dropped. The listener receives
                // the position captured at bind time.
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                mListener?.onItemClick(position, music)
            }
            //头像
            val headImage = music.headImage
            // A null headImage skips the load, so the view keeps whatever image it already shows.
            if (headImage != null) {
                GlideLoader.loadImage(mContext, headImage, holder.pic)
            }
            //标题
            val nickname = music.nickname
            holder.title.text = nickname
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val pic: RoundedImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val layout: LinearLayout = view.findViewById(R.id.layout)
    }

}
