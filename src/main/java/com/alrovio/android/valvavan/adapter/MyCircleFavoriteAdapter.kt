/*
 * Shows a list of community posts in a RecyclerView, each with the author's avatar, a cover image,
 * the nickname, the text and the relative time since posting. Callers fill or extend the list
 * through setData, and each change triggers a full redraw. The context used for image loading and
 * navigation is captured when the adapter is attached to its RecyclerView, so attaching has to
 * happen before any row is bound. Tapping a row opens the post's detail screen using its id.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.api.entity.MediaEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.widget.RoundCornerImageView
import de.hdodenhof.circleimageview.CircleImageView

class MyCircleFavoriteAdapter : RecyclerView.Adapter<MyCircleFavoriteAdapter.ViewHolder>() {


    /**
     * Backing list read by position in onBindViewHolder; setData either replaces it or appends to
     * it.
     */
    var mData: MutableList<PersonalPublishEntity> = mutableListOf()
    /**
     * Assigned in onAttachedToRecyclerView; binding reads it, so binding before attach would throw
     * for an uninitialized lateinit.
     */
    lateinit var mContext: Context


    /**
     * A null list leaves the current rows untouched. With isRefresh true the list is replaced,
     * otherwise the new items are appended: 10 shown plus 5 loaded with isRefresh false gives 15
     * rows.
     */
    fun setData(data: List<PersonalPublishEntity>?, isRefresh: Boolean) {
        data ?: return
        if (isRefresh) {
            mData.clear()
        }
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCircleFavoriteAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_favorite_circle, parent, false))
    }

    override fun onBindViewHolder(holder: MyCircleFavoriteAdapter.ViewHolder, position: Int) {
        val item = mData[position]
        // A missing avatar clears the image so a recycled holder does not keep another author's
        // picture.
        item.headImage?.let { GlideLoader.loadImage(mContext, it, holder.icon) } ?: holder.icon.setImageDrawable(null)
        // Cleared first, so a post without a cover does not show a recycled holder's previous one.
        holder.cover.setImageDrawable(null)
        if (item.mediaPath != null) {
            // The path string is comma separated: "a.mp4,b.jpg" yields two entries, and only the
            // first becomes the cover.
            val mediaPath = item.mediaPath!!.split(",")
            val list = mutableListOf<MediaEntity>()
            mediaPath.forEach {
                val mediaEntity = MediaEntity(item.id.toString(), item.mediaType, it, 0)
                list.add(mediaEntity)
            }
            // A blank first path skips loading and leaves the cover empty.
            if (list.size > 0 && !TextUtils.isEmpty(list[0].images)) {
                // The cover is loaded through loadVideo whatever the post's media type.
                GlideLoader.loadVideo(mContext, list[0].images, holder.cover)
            }
        }
        holder.name.text = item.nickname
        holder.content.text = item.content
        // A null createTime sets the text to null, which clears any time left by a recycled
        // holder.
        holder.time.text = item.createTime?.let { DateTimeUtils.getStrFormNow(it) }

        // The listener is reset on every bind, so a recycled row opens the post it currently
        // shows.
        holder.itemView.setOnClickListener {
            CommunityDetailAty.open(mContext, item.id)
        }
    }


    override fun getItemCount(): Int {
        return mData.size
    }


    /**
     * The time text goes into the view with id desc and the nickname into title.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: CircleImageView = itemView.findViewById(R.id.avatar)
        var cover: RoundCornerImageView = itemView.findViewById(R.id.cover)
        var name: TextView = itemView.findViewById(R.id.title)
        var time: TextView = itemView.findViewById(R.id.desc)
        var content: TextView = itemView.findViewById(R.id.content)
    }


}
