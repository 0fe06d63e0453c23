/*
 * Lists the musicians of a brand entity, with each row showing a head image loaded through
 * GlideLoader and the musician's real name. setData copies the given musicians into the adapter's
 * own list and redraws. A click on a row's layout sends that row's position and entity to the
 * registered OnItemClickListener.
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
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.BrandEntity
import com.alrovio.android.valvavan.utils.GlideLoader

class BrandCianDJAdapter(activity: Activity) : RecyclerView.Adapter<BrandCianDJAdapter.ViewHolder>(){
    var mData: MutableList<BrandEntity.Musicians> = ArrayList()
    var mContext: Activity = activity
    var mListener: OnItemClickListener? = null

    /**
     * With null, the existing musicians stay, yet the whole list still redraws.
     */
    fun setData(data : List<BrandEntity.Musicians>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener){
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_night_detail_dj,
            null, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        // The listener is read at click time, so one set after binding still receives clicks; the
        // position and entity are those from this bind.
        holder.layout.setOnClickListener {
            mListener?.onItemClick(position, entity)
        }
        val head = entity.headImage
        GlideLoader.loadImage(mContext, head, holder.pic)
        val realName = entity.realName
        holder.title.text = realName
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The casts throw a ClassCastException if the layout's views are of other types.
         */
        val pic = view.findViewById<View>(R.id.icon) as RoundedImageView
        val title = view.findViewById<View>(R.id.title) as TextView
        val layout = view.findViewById<View>(R.id.layout) as LinearLayout
    }
}
