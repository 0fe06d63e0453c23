/*
 * Shows a list of published posts, each drawn by a CircleDetailItem, and sends taps from those
 * items on to an optional OnItemCircleListener. setData replaces the whole list and redraws it.
 * onBindViewHolder gives each row a detail listener that captures that row's position and entity.
 * When mIsAuto is true, the adapter also opens the author's page, sends the follow request and
 * opens the image preview itself. When it is false, taps only reach the registered listener.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.ImagePreviewActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.api.entity.MediaEntity
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.widget.CircleDetailItem

class ItemCircleCommunityAdapter(aty: Activity, isAuto: Boolean = true, showFollow: Boolean = true) :
    RecyclerView.Adapter<ItemCircleCommunityAdapter.ViewHolder>() {

    var mContext: Activity? = null
    /**
     * When true, the adapter runs the navigation, follow and preview actions itself in addition to
     * calling mListener; when false it only calls mListener.
     */
    private var mIsAuto = false
    /**
     * Set in onBindViewHolder, so it holds the position of the row bound most recently, which can
     * differ from the row the user tapped.
     */
    var mCurrentPos: Int = 0//当前点击位置
    var mToDisplayFollow:Boolean=true//是否显示关注按钮
    var mData: MutableList<PersonalPublishEntity> = mutableListOf()

    init {
        mContext = aty
        mIsAuto = isAuto
        mToDisplayFollow=showFollow
    }


    /**
     * A null argument leaves the current list unchanged; a non-null one replaces every item and
     * redraws all rows.
     */
    fun setData(data: List<PersonalPublishEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    private var mListener: OnItemCircleListener? = null

    interface OnItemCircleListener {
        fun onItemClick(position: Int, data: Any?)
        fun jumpPersonPage(userID: String)
        fun toFollow(view: CompoundButton, isChecked: Boolean, position: Int)
    }

    //设置点击事件监听器
    fun setItemClickListener(listener: OnItemCircleListener) {
        this.mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_circle_coummunity,
                null,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mCurrentPos = position
        val entity = mData[position]
        holder.item.onBind(entity, false, mToDisplayFollow,outPosition=position)
        holder.item.setOnClickListener {
            mListener?.onItemClick(position, entity)
        }
        holder.item.setOnDetailListener(object : CircleDetailItem.OnCircleItemClickListener {
            override fun onItemClick(id: Long) {
                mListener?.onItemClick(position, entity)
            }

            // The page is opened with the userID passed in by the item, while the listener
            // receives the row entity's userId as a string.
            override fun jumpPersonPage(userID: Long) {
                if (mIsAuto) {
                    mContext?.let {
                        PersonalCenterAty.toOpenPage(it, userID)
                    }
                }
                //跳转到用户
                mListener?.jumpPersonPage(entity.userId.toString())
            }

            // The listener is only called while mContext is non-null; the follow request is only
            // sent when mIsAuto is also true.
            override fun toFollow(view: CompoundButton, isChecked: Boolean) {
                //关注
                mContext?.let {
                    if (mIsAuto) {
                        UIUtils.follow(it, isChecked, entity.userId)
                    }
                    mListener?.toFollow(view, isChecked, position)
                }
            }

            // Here position is the index of the tapped image within data, and it hides the row
            // position; for example, tapping the third of four images sends position 2 with a
            // four-entry list, each LocalMedia taking its path from MediaEntity.images.
            override fun onItemClick(view: View, position: Int, data: List<MediaEntity>?) {
                if (mIsAuto) {
                    val previewList = ArrayList<LocalMedia>()
                    data?.forEach {
                        val l = LocalMedia()
                        l.path = it.images
                        previewList.add(l)
                    }
                    mContext?.let {
                        val intent = Intent(it, ImagePreviewActivity::class.java)
                        intent.putParcelableArrayListExtra( "previewSelectList", previewList)
                        intent.putExtra("position", position)
                        intent.putExtra("name", entity.nickname)
                        it.startActivity(intent)
                    }
                }
            }
        })
    }

    override fun getItemCount() = mData.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val layout = view.findViewById<LinearLayoutCompat>(R.id.home_circle_item_layout)
        val item = view.findViewById<CircleDetailItem>(R.id.home_and_circle_recycler)
    }
}
