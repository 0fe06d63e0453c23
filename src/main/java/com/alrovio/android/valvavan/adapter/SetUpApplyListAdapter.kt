/*
 * Lists join requests from GroupApplyEntity items. Each row shows the applicant's avatar, name,
 * gender, attestation icon, age and tags, the request text, and either accept and refuse buttons
 * or a status label chosen by applyStatus. setData replaces the whole list and redraws it. Row
 * taps, accept and refuse are only forwarded through ApplyListener with the position and entity;
 * the adapter never changes applyStatus itself, so the listener must update the data and refresh
 * for the buttons to change.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.SearchFlowLayout
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.GroupApplyEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils

class SetUpApplyListAdapter(aty: Activity): RecyclerView.Adapter<SetUpApplyListAdapter.ViewHolder>() {


    var mListener: ApplyListener? = null
    /**
     * Assigned from the constructor argument in init; the avatar load, applicant text and status
     * colors are applied only while it is non-null.
     */
    var mContext :Activity? = null

    var mData :MutableList<GroupApplyEntity> = mutableListOf()

    /**
     * A null list is ignored and the current rows stay; otherwise the contents are replaced, not
     * appended.
     */
    fun setData(data: List<GroupApplyEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * The JVM name is changed because this property's default getter would have the same signature
     * as getData().
     */
    @get:JvmName("dataList")
    val data get() = getData()

    /**
     * Returns mData itself typed as a read-only List, so later setData calls change what an
     * earlier caller holds.
     */
    fun getData() :List<GroupApplyEntity> {
        return mData
    }

    fun setItemClickListener(listener: ApplyListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_setup_apply, parent, false)
        return  ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item :GroupApplyEntity =  mData[position]

        val user = item.applyUser
       // Applicant details are bound only when the request has a user and the adapter has a
       // context.
       if (user != null) {
           mContext?.let {
               GlideLoader.loadImage(it, user.headImage, holder.avatar.mIcon)
               holder.nick.text = user.nickname
               Utils.setSexBitmap(user.gender, holder.sex)
               BaseUtils.setAttestationIcon(
                   holder.iconV,
                   user.isFavourite,
                   user.associationType
               )
               holder.age.text = DateTimeUtils.getYearBySecond(user.birthday)

               // The avatar badge is set only when both headImageAuth and officialType are
               // present; both are converted to Int for setIcon.
               user.headImageAuth?.let { auth ->
                   user.officialType?.let { type ->
                       holder.avatar.setIcon(
                           auth.toInt(),
                           type.toInt()
                       )
                   }
               }
           }
        }

        item.applyContent?.let {
            holder.content.text = it
        }


        // 1: accepted, 2: refused, 3: left the group; otherwise still pending
        when(item.applyStatus) {
            1 -> {
                holder.statusBt.visibility = View.VISIBLE
                holder.accept.visibility = View.GONE
                holder.refuse.visibility = View.GONE
                holder.statusBt.text = "已通过"
                // The color comes from the activity's resources; when mContext is null the label
                // keeps its current text color.
                mContext?.getColor(R.color.t4)?.let {
                    holder.statusBt.setTextColor(it)
                }

            }
            2 -> {
                holder.statusBt.visibility = View.VISIBLE
                holder.accept.visibility = View.GONE
                holder.refuse.visibility = View.GONE
                holder.statusBt.text = "已拒绝"
                mContext?.getColor(R.color.t13)?.let {
                    holder.statusBt.setTextColor(it)
                }
            }
            3 -> {
                holder.statusBt.visibility = View.VISIBLE
                holder.accept.visibility = View.GONE
                holder.refuse.visibility = View.GONE
                holder.statusBt.text = "已退局"
                mContext?.getColor(R.color.t4)?.let {
                    holder.statusBt.setTextColor(it)
                }
            }

            else -> {
                // Any other status, including codes not listed above, hides the status label and
                // offers the accept and refuse buttons.
                holder.statusBt.visibility = View.GONE
                holder.accept.visibility = View.VISIBLE
                holder.refuse.visibility = View.VISIBLE
            }
        }

        // Row taps reach the listener only when the request has an applicant; accept and refuse
        // taps are forwarded regardless.
        holder.itemView.setOnClickListener {
          item.applyUser?.let {
              mListener?.onItemClick(position,item)
          }

        }

        holder.refuse.setOnClickListener {
            mListener?.refuse(position,item)
        }

        holder.accept.setOnClickListener {
            mListener?.accept(position,item)
        }

        // Each tag becomes its own TextView inflated from view_user_info_tag into the flow layout
        // after earlier children are removed; mContext!! throws if the context is null.
        item.applyUser?.tags?.let {
            holder.labels.removeAllViews()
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
        val label = view.findViewById<TextView>(R.id.label)
        val content = view.findViewById<TextView>(R.id.content)
        val statusBt = view.findViewById<TextView>(R.id.other_status)
        val accept = view.findViewById<TextView>(R.id.accept)
        val refuse = view.findViewById<TextView>(R.id.refuse)

    }

    /**
     * Each callback receives the position captured when the row was bound and the request entity.
     */
    interface ApplyListener {
        fun onItemClick(position:Int,data:GroupApplyEntity)
        fun accept(position:Int,data:GroupApplyEntity)
        fun refuse(position: Int, data: GroupApplyEntity)
    }

    /**
     * Runs after the property initializers, so mContext ends up holding the constructor's activity
     * despite its null initializer.
     */
    init {
        this.mContext = aty
    }
}
