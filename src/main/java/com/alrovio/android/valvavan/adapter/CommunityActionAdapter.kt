/*
 * Shows moment entries in a RecyclerView, each row with an icon, a name, a description and zero,
 * one or several pictures. getItemViewType returns the entry's image count, and onCreateViewHolder
 * uses that count once per holder to pick which picture widget is visible. onBindViewHolder fills
 * the text, loads images through GlideLoader and sends clicks to the listener. setData fills the
 * rows. setListener is optional, and without it clicks do nothing.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.MomentEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.widget.MyAlbumWallGridView

class CommunityActionAdapter(aty: Activity) : RecyclerView.Adapter<CommunityActionAdapter.ViewHolder>() {

    /**
     * getItemCount, getItemViewType and onBindViewHolder all read this list, and setData refills
     * it and notifies the adapter.
     */
    var mData = mutableListOf<MomentEntity>()
    var mContext: Activity
    private var mListener: OnCommunityActionListener? = null

    init {
        mContext = aty
    }

    fun setData(data: List<MomentEntity>?) {
        // A null argument keeps the current rows and skips the notify call, while an empty list
        // clears all rows.
        data?.let { list ->
            mData.clear()
            mData.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: OnCommunityActionListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_home_comunity, null, false)
        // Here i is the view type, which is the image count, not a position. For example, an entry
        // with 3 images gives type 3, takes the i > 1 branch and shows only the grid. Each count
        // above 1 is its own view type, so holders built for 2 images are not reused for 3.
        when {
            i <= 0    -> {
                //无图
                view.findViewById<ImageView>(R.id.single).visibility = View.GONE
                view.findViewById<MyAlbumWallGridView>(R.id.multiply_pic).visibility = View.GONE
            }

            i == 1    -> {
                //一张图
                view.findViewById<ImageView>(R.id.single).visibility = View.VISIBLE
                view.findViewById<MyAlbumWallGridView>(R.id.multiply_pic).visibility = View.GONE
            }

            i > 1     -> {
                //多张图
                view.findViewById<ImageView>(R.id.single).visibility = View.GONE
                view.findViewById<MyAlbumWallGridView>(R.id.multiply_pic).visibility = View.VISIBLE
            }
        }
        return ViewHolder(view)
    }

    /**
     * Here i is the adapter position at bind time, and the click lambdas capture it for the
     * listener.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val entity = mData[i]
        viewHolder.jumpPerson.setOnClickListener {
            // Taps that BaseClickUtils.isFastClick flags are dropped before they reach the
            // listener, and the same check guards the media click below.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            mListener?.onPersonal(it, i)
        }
        viewHolder.itemMedia.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            mListener?.onItemClick(it, i)
        }
        viewHolder.title.text = entity.name
        viewHolder.desc.text = entity.desc
        GlideLoader.loadImage(mContext, entity.icon, viewHolder.icon)
        // There is no branch for zero images because that holder's type already hid both picture
        // views. A holder only binds entries whose image count matches its type.
        when {
            entity.images.size == 1 -> {
                GlideLoader.loadImage(mContext, entity.images[0], viewHolder.single)
            }

            entity.images.size > 1  -> {
                // A new SimpleAdapter is built on every bind and given mContext and entity.images
                // through its SimpleAdapter call before it is attached to the grid.
                val adapter = SimpleAdapter().apply {
                    this.SimpleAdapter(mContext, entity.images)
                }
                viewHolder.multiply.adapter = adapter
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the image count here is what drives the visibility branches in
        // onCreateViewHolder.
        return mData[position].images.size
    }

    /**
     * Each row's views are looked up once here, so binding does not repeat findViewById.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val jumpPerson: RelativeLayout = view.findViewById(R.id.base_info)
        val itemMedia: RelativeLayout = view.findViewById(R.id.media)
        val icon: ImageView = view.findViewById(R.id.av_pic)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
        val single: ImageView = view.findViewById(R.id.single)
        val multiply: MyAlbumWallGridView = view.findViewById(R.id.multiply_pic)
    }

    /**
     * Both callbacks receive the clicked view and the position captured at bind time.
     */
    interface OnCommunityActionListener {
        fun onItemClick(v: View, position: Int)
        fun onPersonal(v: View, position: Int)
    }
}
