/*
 * Lists MusicianHot entries with an avatar, a nickname and a tag, and opens MusicianActivity with
 * the musician's id when a row is tapped. setData appends to the current list instead of replacing
 * it. The context used for image loading and navigation comes from the RecyclerView when the
 * adapter is attached.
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
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.alrovio.android.valvavan.net.api.entity.MusicianHot
import com.alrovio.android.valvavan.utils.GlideLoader

class MusicianSearchAdapter : RecyclerView.Adapter<MusicianSearchAdapter.ViewHolder>() {

    /**
     * Set in onAttachedToRecyclerView, which RecyclerView calls from setAdapter before any holder
     * is bound, so binding can read it.
     */
    lateinit var mContext: Context
    var mData = mutableListOf<MusicianHot>()

    class ViewHolder(iView: View) : RecyclerView.ViewHolder(iView) {
        var title: TextView = iView.findViewById(R.id.hot_music_title)
        var desc: TextView = iView.findViewById(R.id.hot_music_desc)
        var icon: RoundedImageView = iView.findViewById(R.id.hot_music_icon)
        val state = iView.findViewById<AppCompatCheckBox>(R.id.hot_music_mark)
        var itemLayout: ConstraintLayout = iView.findViewById(R.id.hot_music_background)

    }

    /**
     * Two calls with three items each leave six rows. Null is ignored.
     */
    fun setData(data: List<MusicianHot>?) {
        if (data != null) {
            this.mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mContext = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_musician, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]

        // Each field is applied only when it is non-null.
        entity.headImage?.let { GlideLoader.loadImage(mContext, it, holder.icon) }
        entity.nickname?.let { holder.title.text = it }
        entity.tag?.let { holder.desc.text = it }

        // id is read once here, so the click opens the musician that was bound at this time.
        val id = entity.id
        holder.itemLayout.setOnClickListener {
            MusicianActivity.toOpenNewPage(mContext, id)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
