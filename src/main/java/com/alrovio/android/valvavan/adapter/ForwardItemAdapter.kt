/*
 * Shows ForwardItemEntity entries as rows. Each row has a circular avatar, a nickname with a
 * gender icon at its right, and the entry's pubStr as a description. setData replaces the list,
 * onCreateViewHolder inflates item_fragment_forward, and onBindViewHolder fills the title,
 * description and avatar from the entry at the position.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.ForwardItemEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

class ForwardItemAdapter(aty: Activity) :
    RecyclerView.Adapter<ForwardItemAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<CircleImageView>(R.id.image)
        val title = view.findViewById<TextView>(R.id.title)
        val desc = view.findViewById<TextView>(R.id.desc)
        val tag = view.findViewById<TextView>(R.id.tag)
    }

    var mListener: OnItemClickListener? = null
    var mData: MutableList<ForwardItemEntity> = mutableListOf()
    var mContext: Activity? = aty


    /**
     * A null argument is ignored with no refresh. Otherwise the contents are replaced in the given
     * order and every row is rebound.
     */
    fun setData(data: List<ForwardItemEntity?>?) {
        if (null != data) {
            mData.clear()
            mData.addAll(data as Collection<ForwardItemEntity>)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fragment_forward, null, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mData[position].let {
            holder.title.text = it.nickname
            // Utils.getSexBitmap supplies a drawable resource id for the right slot. The zeros
            // leave the other three sides empty, since Android treats 0 as no drawable.
            holder.title.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                Utils.getSexBitmap(it.sex),
                0
            )
            // The avatar is loaded only while mContext is non-null. The local copy allows the
            // smart cast from the nullable property.
            val mContext = this.mContext
            if (null != mContext) {
                GlideLoader.loadImage(mContext, mData[position].avatar, holder.image)
            }
            // The description is set whether or not the avatar was loaded.
            holder.desc.text = it.pubStr

        }
    }
}
