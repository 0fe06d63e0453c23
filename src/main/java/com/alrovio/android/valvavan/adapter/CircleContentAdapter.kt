/*
 * Shows a list of PersonalPublishEntity posts, each drawn by a CircleDetailItem widget inflated
 * from item_circle_publish_content. setData replaces the backing list and redraws the whole list,
 * and setListener registers the OnCommunityActionListener that receives row taps. When media
 * inside a row is tapped, each MediaEntity is turned into a LocalMedia entry and passed to
 * ImagePreviewActivity with the tapped index and the post's nickname.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.ImagePreviewActivity
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.api.entity.MediaEntity
import com.alrovio.android.valvavan.widget.CircleDetailItem

class CircleContentAdapter(aty: Activity) : RecyclerView.Adapter<CircleContentAdapter.ViewHolder>() {
    var mData: MutableList<PersonalPublishEntity> = ArrayList()
    var mContext: Activity = aty

    /**
     * A null argument keeps the current list but still calls notifyDataSetChanged, so every row
     * rebinds either way.
     */
    fun setData(data: List<PersonalPublishEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    private var mListener: OnCommunityActionListener? = null

    fun setListener(listener: OnCommunityActionListener) {
        mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_circle_publish_content, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // The widget gets the whole post plus the adapter position; both flags are passed as false
        // here.
        holder.detailItem.onBind(item, false, false, position)
        // Row taps go to mListener with the position of this bind; with no listener set, the tap
        // does nothing.
        holder.itemView.setOnClickListener { v -> mListener?.onItemClick(v, position) }
        holder.detailItem.setOnDetailListener(object : CircleDetailItem.OnCircleItemClickListener {
            // Each MediaEntity.images value becomes the path of one LocalMedia, and no other
            // fields are set. A null datas sends an empty list, and the preview still starts with
            // pos.
            override fun onItemClick(v: View, pos: Int, datas: List<MediaEntity>?) {
                // Open the tapped media in the image preview screen
                val list = ArrayList<LocalMedia>()
                datas?.forEach {
                    val l = LocalMedia()
                    l.path = it.images
                    list.add(l)
                }
                mContext?.let {
                    it.startActivity(Intent(it, ImagePreviewActivity::class.java)
                        .putParcelableArrayListExtra("previewSelectList", list)
                        .putExtra("position", pos)
                        .putExtra("name", item.nickname)
                    )
                }

            }

            // jumpPersonPage and toFollow have empty bodies, so those actions from the detail item
            // do nothing in this list.
            override fun jumpPersonPage(userID: Long) {
            }

            // Goes to the same listener method as a row tap, but passes the detail item view as v
            // instead of the row.
            override fun onItemClick(id: Long) {
                mListener?.onItemClick(holder.detailItem, position)
            }

            override fun toFollow(buttonView: CompoundButton, isChecked: Boolean) {

            }

        })
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    interface OnCommunityActionListener {
        fun onItemClick(v: View, pos: Int)

        fun onPersonal(v: View, pos: Int)
    }


    /**
     * Looks up the CircleDetailItem by R.id.detail_item once, so binds reuse the reference.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        val view: View
        val detailItem: CircleDetailItem

        constructor(vi: View) : super(vi) {
            this.view = vi
            detailItem = view.findViewById(R.id.detail_item)
        }
    }
}
