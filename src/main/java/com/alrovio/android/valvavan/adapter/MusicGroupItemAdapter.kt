/*
 * Binds a list of group entries into rows inflated from group_list and calls back through one
 * OnItemClickListener. setData replaces the whole list and redraws it. setStatus only stores a
 * flag that onBindViewHolder reads, so rows already on screen do not change until they are bound
 * again. Holders are recycled, so each bind sets the visibility of the status, seat, price, join
 * and avatar-strip views on every path. A tap on a row sends the entity, and a tap on join sends
 * the entity id.
 */
package com.alrovio.android.valvavan.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.OverlyingLayout

class MusicGroupItemAdapter(aty: Activity) :
    RecyclerView.Adapter<MusicGroupItemAdapter.ViewHolder>() {
    /**
     * One listener serves both the row tap, which passes the whole entity, and the join tap, which
     * passes entity.id. The receiver must tell the two apart by the type of the second argument.
     */
    var mListener: OnItemClickListener? = null
    var showStatus = false
    fun setStatus(boolean: Boolean) {
        showStatus = boolean
    }

    var mData: MutableList<GroupEntity> = ArrayList()
    var checkedId: Int = -1
    var mContext: Activity? = null

    init {
        mContext = aty
    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears every row.
     */
    fun setData(data: List<GroupEntity>?) {
        if (data == null) return
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.group_list, parent, false)
        return ViewHolder(view)
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.status.visibility = View.GONE
        val entity = mData[position]
        // The position is captured when the row is bound and is passed to the listener when the
        // row is tapped.
        holder.itemView.setOnClickListener { mListener?.onItemClick(position, entity) }
        entity.createUser?.let { createUser ->
            mContext?.let {
                GlideLoader.loadImage(it, createUser.headImage, holder.avatar.mIcon)
                // setIcon runs only when headImageAuth and officialType both convert to Int.
                // Otherwise it is not called.
                createUser.headImageAuth?.toInt()?.let {
                    createUser.officialType?.toInt()?.let { it1 ->
                        holder.avatar.setIcon(it, it1, false)
                    } ?: run { }
                } ?: run { }
            } ?: run { }
        } ?: run { }
        entity.createUser?.nickname?.let {
            holder.nick.text = it
        } ?: run { }
        BaseUtils.setAttestationIcon(
            holder.iconV,
            entity.createUser?.isFavourite,
            entity.createUser?.associationType
        )
        entity.createUser?.gender?.let {
            Utils.setSexBitmap(it, holder.sex)
        } ?: run {}
        entity.title.let {
            holder.title.text = it
        }
        entity.content.let {
            holder.content.text = it
        }
        val urls = mutableListOf<String>()
        // Only members whose applyUser and headImage are both non-null add an URL. So urls can be
        // shorter than members.size, and the visibility below counts members, not urls. For
        // example, 3 members with 1 image still show the more-icon.
        entity.members?.forEach {
            if (it.applyUser != null && it.applyUser!!.headImage != null)
                urls.add(it.applyUser!!.headImage!!)
        }
        holder.recycler.setUrls(urls)
        // A null members list counts as 0. With 3 or more members the more-icon
        // shows. With 1 or 2 it is hidden and the avatars still show. With 0 the avatar strip is
        // hidden.
        holder.userMore.visibility = if (((entity.members?.size ?: 0) > 2)) {
            holder.recycler.visibility = View.VISIBLE
            View.VISIBLE
        } else {
            if (entity.members.isNullOrEmpty()) holder.recycler.visibility = View.GONE
            else holder.recycler.visibility = View.VISIBLE
            View.GONE
        }
        entity.relativeParent?.let {
            // With no relativeParent the seat views are hidden, so this branch makes them
            // visible again for recycled holders.
            holder.seat.visibility = View.VISIBLE
            holder.seatIv.visibility = View.VISIBLE
            GlideLoader.loadImage(mContext!!, it.cover, holder.icon)
            holder.name.text = it.name
            // Only purchased == 0 takes the unlock branch. Every other value shows the lock icon
            // and the other label.
            if (entity.purchased == 0) {
                holder.seat.text = "未买票"
                holder.seatIv.setImageResource(R.drawable.ic_unlock)
            } else {
                holder.seat.text = "已买票"
                holder.seatIv.setImageResource(R.drawable.ic_lock)
            }
        } ?: run {
            holder.name.text = "未选音乐节"
            holder.seat.visibility = View.GONE
            holder.seatIv.visibility = View.GONE
        }
        // Values 1 to 3 map to their own labels. Any other value, including 0, falls to the
        // default label.
        holder.type.text = when (entity.groupType) {
            1 -> "AA组局"
            2 -> "男A女免"
            3 -> "女A男免"
            else -> "我请客"
        }
        // The price line shows only for a positive groupType, so the default-label case with 0
        // hides it. For example, groupType 2 and memberConsume 3 show the 1000~2000 bracket. A
        // memberConsume outside 0 to 5 shows the else text.
        if (entity.groupType > 0) {
            holder.price.visibility = View.VISIBLE
            holder.price.text = "预计 ¥" + when (entity.memberConsume) {
                0 -> "0"
                1 -> "1~500"
                2 -> "500~1000"
                3 -> "1000~2000"
                4 -> "2000~5000"
                5 -> "5000以上"
                else -> "未知"
            }
        } else {
            holder.price.visibility = View.GONE
        }
        // A null startDate sets the text to null, which clears any date left on a recycled holder.
        holder.time.text = entity.startDate?.let {
            DateTimeUtils.getStrFormNow(it.toLong(), "yyyy.MM.dd E HH:mm")
        }
        if (showStatus) {
            holder.status.visibility = View.VISIBLE
            // Status 0 gets one label and color t9. Any other value gets the other label and color
            // t5.
            if (entity.status == 0) {
                holder.status.text = "进行中"
                holder.status.setTextColor(mContext?.getColor(R.color.t9)!!)
            } else {
                holder.status.text = "已结束"
                holder.status.setTextColor(mContext?.getColor(R.color.t5)!!)
            }

        } else {
            holder.status.visibility = View.GONE
        }

        holder.num.text = entity.joinedNum.toString()

        // Values 1 to 4 pick a size range appended after the joined count. Any other value shows
        // the open-ended label.
        holder.count.text = when (entity.memberType) {
            1 -> "/2~4 人"
            2 -> "/5~8 人"
            3 -> "/9~18 人"
            4 -> "/18人以上"
            else -> "/不限"
        }
        // The creator's own group gets no join button. For other groups the callback fires only
        // when UIUtils.withAuth returns true for the activity.
        if (entity.isCreator) {
            holder.join.visibility = View.GONE
        } else {
            holder.join.visibility = View.VISIBLE
            holder.join.setOnClickListener {
                if (UIUtils.withAuth(mContext)) mListener?.onItemClick(position, entity.id)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Each child view is looked up once, when the holder is created, and reused on every later
     * bind.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val avatar: HeadView = view.findViewById(R.id.group_item_image)
        val sex: ImageView = view.findViewById(R.id.sex)
        val nick: TextView = view.findViewById(R.id.group_item_title)
        val iconV: ImageView = view.findViewById(R.id.iconV)
        val title: TextView = view.findViewById(R.id.group_item_theme)
        val content: TextView = view.findViewById(R.id.group_item_content)
        val status: TextView = view.findViewById(R.id.group_item_status)
        val icon: RoundedImageView = view.findViewById(R.id.icon)
        val name: TextView = view.findViewById(R.id.name)
        val seat: TextView = view.findViewById(R.id.seat)
        val seatIv: ImageView = view.findViewById(R.id.seat_iv)
        val type: TextView = view.findViewById(R.id.type)
        val price: TextView = view.findViewById(R.id.price)
        val time: TextView = view.findViewById(R.id.time)
        val num: TextView = view.findViewById(R.id.group_item_num)
        val count: TextView = view.findViewById(R.id.count)
        val join: TextView = view.findViewById(R.id.join)
        val recycler: OverlyingLayout = view.findViewById(R.id.recycler)
        val userMore: ImageView = view.findViewById(R.id.user_more)
    }
}
