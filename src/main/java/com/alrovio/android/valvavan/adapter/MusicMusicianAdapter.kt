/*
 * Lists musicians with an avatar, a nickname and a count of recent performances; tapping a row
 * opens MusicianActivity with that musician's id. Data only grows through setAdapter, which
 * appends to the current items. clearAll empties the list and redraws, while clearData empties it
 * without notifying, so after clearData or setAdapter the rows refresh only when some notify call
 * follows. The Context comes from the attached RecyclerView and is used by both the image loader
 * and the page opener.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.alrovio.android.valvavan.net.api.entity.MusicianHot
import com.alrovio.android.valvavan.utils.GlideLoader

class MusicMusicianAdapter : RecyclerView.Adapter<MusicMusicianAdapter.ViewHolder>() {
    var mData: MutableList<MusicianHot> = ArrayList()
    var mListener: OnItemClickListener? = null
    lateinit var context: Context

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    /**
     * Empties the list and redraws, so every row disappears at once.
     */
    fun clearAll() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to what is already held, so repeated calls accumulate items; null adds nothing, and
     * no notify happens here.
     */
    fun setAdapter(data: List<MusicianHot>?) {
        data?.let {
            mData.addAll(it)
        }
    }

    /**
     * Empties the list without notifying, so the RecyclerView keeps its old rows until something
     * calls notify.
     */
    fun clearData() {
        if (mData.isNotEmpty()) {
            mData.clear()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_musician, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = mData[position].nickname
        // For example, a recentActivityCount of 3 gives "近期有3场演出".
        holder.desc.text = "近期有" + mData[position].recentActivityCount + "场演出"
        // Drops any checked-change listener the recycled holder still carries; this bind sets no
        // new one.
        holder.state.setOnCheckedChangeListener(null)

        // The item is read through mData[position] when the tap happens, and taps for which
        // isFastClick returns true are ignored.
        holder.item.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            MusicianActivity.toOpenNewPage(context, mData[position].id)
        }

        var imgUrl = mData[position].headImage
        // Loads headImage into the rounded view through the no-scale-type cover loader.
        GlideLoader.loadCoverNoScaleType(context, imgUrl, holder.image)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: RoundedImageView = view.findViewById(R.id.hot_music_icon)
        val title: TextView = view.findViewById(R.id.hot_music_title)
        val desc: TextView = view.findViewById(R.id.hot_music_desc)
        val item: ConstraintLayout = view.findViewById(R.id.hot_music_background)
        val state: AppCompatCheckBox = view.findViewById(R.id.hot_music_mark)
    }
}
