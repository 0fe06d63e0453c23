/*
 * Shows applicants as GroupApplyEntity.ApplyUserBean rows with avatar, name, gender icon,
 * attestation icon, age and tag labels, and forwards row taps to an OnItemClickListener with the
 * position and the bean. Rows are added only through setData, which appends, so replacing the list
 * takes a clearData call first. Each bind resets the avatar badge and the tag labels, so a
 * recycled row keeps nothing from its previous item.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.SearchFlowLayout
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.GroupApplyEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils

class SetUpListHasAdapter(aty: Activity): RecyclerView.Adapter<SetUpListHasAdapter.ViewHolder>() {


    var mListener: OnItemClickListener? = null
    /**
     * Assigned in init from the constructor argument; the user fields are bound only while it is
     * non-null.
     */
    var mContext :Activity? = null

    var mData :MutableList<GroupApplyEntity.ApplyUserBean> = mutableListOf()

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends; a null list leaves the rows unchanged. Example: two calls with 3 items each give 6
     * rows unless clearData runs between them.
     */
    fun setData(data: List<GroupApplyEntity.ApplyUserBean>?) {
        if (data != null) {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_setup_has, parent, false)
        return  ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item =  mData[position]

        // The listener receives the position captured at bind time and the bean itself.
        holder.itemView.setOnClickListener {
            mListener?.onItemClick(position,item)
        }

       mContext?.let {
           GlideLoader.loadImage(it, item.headImage, holder.avatar.mIcon)
           holder.nick.text = item.nickname
           Utils.setSexBitmap(item.gender, holder.sex)
           BaseUtils.setAttestationIcon(holder.iconV, item.isFavourite, item.associationType)
           holder.age.text = DateTimeUtils.getYearBySecond(item.birthday)

           // officialType and headImageAuth must both be non-null for the badge to be set.
           // Otherwise the badges are hidden, so none is left from a recycled row.
           item.officialType?.toInt()?.let { type ->
               item.headImageAuth?.let { auth ->
                   holder.avatar.setIcon(auth.toInt(),type)
               }
           } ?: holder.avatar.setIcon(0, 0)
       }

        // Removing old labels first stops a recycled holder from accumulating tags, or keeping them
        // for an item with no tag list.
        holder.labels.removeAllViews()
        // Each tag is turned into text with toString and shown in its own inflated TextView;
        // mContext!! throws if the context is null.
        item.tags?.let {
            for (tag in it) {
                val label = LayoutInflater.from(mContext!!).inflate(R.layout.view_user_info_tag,holder.labels,false) as TextView
                label.text =  tag.toString()
                holder.labels.addView(label)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Looks up each child view once per holder so binding only sets values.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)  {

        val avatar: HeadView = view.findViewById(R.id.profile_icon)

        val sex   = view.findViewById<ImageView>(R.id.sex)
        val iconV = view.findViewById<ImageView>(R.id.iv_icon)
        val nick = view.findViewById<TextView>(R.id.nick)
        val age = view.findViewById<TextView>(R.id.age)
        val labels = view.findViewById<SearchFlowLayout>(R.id.labels)

    }

    /**
     * Runs after the property initializers, so mContext ends up holding the constructor's activity
     * despite its null initializer.
     */
    init {
        this.mContext = aty
    }
}
