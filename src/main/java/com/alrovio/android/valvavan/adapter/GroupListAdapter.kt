/*
 * Binds a list of group entries to RecyclerView rows. Each row shows the creator's avatar,
 * nickname and badges, the group's title and text, stacked member avatars, the venue with a seat
 * lock label, the split type, the expected spend, the start time, member counts and a join button.
 * setData replaces the backing list and redraws every row, while setStatus only changes how later
 * binds draw the status label. Row clicks and join clicks both go to the one OnItemClickListener:
 * a row click passes the whole entity and a join click passes only the entity id. The Activity
 * given to the constructor is used for image loading, colors and the auth check.
 */
package com.alrovio.android.valvavan.adapter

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
import com.alrovio.android.valvavan.entity.GroupStatus
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.OverlyingLayout

class GroupListAdapter(aty: Activity) : RecyclerView.Adapter<GroupListAdapter.ViewHolder>() {
    var mData: MutableList<GroupEntity> = ArrayList()
    var showStatus: Boolean = false
    var mContext: Activity? = null
    var checkedId = -1
    var mListener: OnItemClickListener? = null

    init {
        mContext = aty
    }



    /**
     * Does not call notifyDataSetChanged, so only rows bound after this call show or hide the
     * status label.
     */
    fun setStatus(show: Boolean){
        this.showStatus = show
    }

    /**
     * A null list leaves the current rows untouched with no refresh. Otherwise the elements are
     * copied into mData, so later changes to the caller's list are not shown.
     */
    fun setData(data: List<GroupEntity>?) {
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.group_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        holder.itemView.setOnClickListener { mListener?.onItemClick(position, entity) }
        val user = entity.createUser
        if (user != null) {
            user.run {
                mContext?.run {
                    // The avatar loads only when both createUser and mContext are non-null. The
                    // auth badge is set only when headImageAuth and officialType are both
                    // non-null.
                    GlideLoader.loadImage(this, headImage, holder.avatar.mIcon)
                    headImageAuth?.run {
                        val auth = this
                        officialType?.run {
                            holder.avatar.setIcon(auth, this, false)
                        }
                    }
                }
            }
        }
        entity.createUser?.run {
            nickname?.run { holder.nick.text = this }
            gender?.run {
                Utils.setSexBitmap(this, holder.sex) }
        }
        BaseUtils.setAttestationIcon(holder.iconV, entity.createUser?.isFavourite,
            entity.createUser?.associationType)

        entity.title.run { holder.title.text = this }
        entity.content.run { holder.content.text = this }

        val memberList = entity.members
        val urls = ArrayList<String>()
        // Only members with a non-null applyUser and headImage add a URL, so urls can be shorter
        // than the member list.
        memberList?.forEach { member ->
            if (member.applyUser != null && member.applyUser?.headImage != null){
                urls.add(member.applyUser?.headImage!!)
            }
        }
        holder.recycler.setUrls(urls)
        // The "more" icon is shown only when there are more than two members
        holder.userMore.visibility = if ((memberList?.size ?: 0) > 2) {
            holder.recycler.visibility = View.VISIBLE
            View.VISIBLE
        } else if ( memberList.isNullOrEmpty()){
            holder.recycler.visibility = View.GONE
            View.GONE
        }else{
            holder.recycler.visibility = View.VISIBLE
            View.GONE
        }

        // With no venue, the fallback name is shown and the seat label and lock icon are hidden.
        // The venue image is not reloaded in this case.
        if (entity.relativeParent == null) {
            holder.name.text = "未定夜店"
            holder.seat.visibility = View.GONE
            holder.seatIv.visibility = View.GONE
        } else {

            entity.relativeParent?.run {
                GlideLoader.loadImage(mContext!!, cover, holder.icon)
                holder.name.text = name
                holder.seat.visibility = View.VISIBLE
                holder.seatIv.visibility = View.VISIBLE
                // Only isOrderSeat 0 gives the locked text and ic_lock. Every other value gives
                // the unlocked text and ic_unlock.
                if (entity.isOrderSeat == 0) {
                    holder.seat.text = "已锁卡"
                    holder.seatIv.setImageResource(R.drawable.ic_lock)
                } else {
                    holder.seat.text = "未锁卡"
                    holder.seatIv.setImageResource(R.drawable.ic_unlock)
                }
            }
        }


        // Codes 1 to 3 each have their own label. Any other value, including 0, falls to the last
        // label.
        holder.type.text = when(entity.groupType){
            1 ->"AA组局"
            2 ->"男A女免"
            3 ->"女A男免"
            else -> "我请客"
        }
        // The price appears only when groupType is positive. For example, groupType 2 with
        // memberConsume 3 shows "预计 ¥1000~2000", and a memberConsume outside 0..5 shows the
        // unknown text.
        if (entity.groupType>0){
            holder.price.visibility = View.VISIBLE
            holder.price.text = "预计 ¥" + when(entity.memberConsume){
                0 ->"0"
                1 ->"1~500"
                2 ->"500~1000"
                3 ->"1000~2000"
                4 ->"2000~5000"
                5 ->"5000以上"
                else ->"未知"
            }
        }
        else
            holder.price.visibility = View.GONE
        // The outer run only opens a scope. The inner run yields the formatted date, or null when
        // startDate is null, and that result becomes the text.
        entity.startDate.run {
            entity.startDate?.run {
                DateTimeUtils.getDateStringBySecond(this,"yyyy.MM.dd E HH:mm")
            }.run {
                holder.time.text = this
            }

        }

        // Join is hidden for the creator and for the JOINED, DISSOLVED and CANCEL states.
        // Otherwise its click reaches the listener only when UIUtils.withAuth returns true, and it
        // passes entity.id rather than the entity.
        if (entity.isCreator || (entity.joinStatus == GroupStatus.JOINED.value
                        || entity.joinStatus == GroupStatus.DISSOLVED.value
                        || entity.joinStatus == GroupStatus.CANCEL.value )){
            holder.join.visibility = View.GONE
        }else{
            holder.join.visibility = View.VISIBLE
            holder.join.setOnClickListener {
                if (UIUtils.withAuth(mContext))
                    mListener?.onItemClick(position, entity.id)
            }
        }
        // This block must run after the join block, because a nonzero status hides join again even
        // when the block above made it visible. Status 0 counts as ongoing and uses color t9.
        if (showStatus){
            holder.status.visibility = View.VISIBLE
            if (entity.status != 0 ){
                holder.join.visibility = View.GONE
                holder.status.text = "已结束"
                holder.status.setTextColor(mContext!!.getColor(R.color.t5))
            }else{
                holder.status.text = "进行中"
                holder.status.setTextColor(mContext!!.getColor(R.color.t9))
            }
        }
        else {
            holder.status.visibility = View.GONE
        }


        // The joined count and the capacity label are in separate views. For example, joinedNum 3
        // with memberType 2 shows "3" and "/5~8 人", and memberType values outside 1..4 show the
        // unlimited text.
        holder.num.text = entity.joinedNum.toString()
        holder.count.text = "/" + when(entity.memberType){
            1 ->"2~4 人"
            2 ->"5~8 人"
            3 ->"9~18 人"
            4 ->"18人以上"
            else -> "不限"
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Views are looked up once, when the holder is created, so onBindViewHolder only fills them.
     */
    class ViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        val avatar: HeadView = view.findViewById(R.id.group_item_image)
        val sex: ImageView = view.findViewById(R.id.iv_sex_group_list)
        val iconV: ImageView = view.findViewById(R.id.icon_v_group_list)
        val nick: TextView = view.findViewById(R.id.group_item_title)
        val title: TextView = view.findViewById(R.id.group_item_theme)
        val content: TextView = view.findViewById(R.id.group_item_content)
        val status: TextView= view.findViewById(R.id.group_item_status)
        val icon: RoundedImageView = view.findViewById(R.id.riv_parent_group_list)
        val name: TextView = view.findViewById(R.id.tv_parent_name_group_list)
        val seat: TextView = view.findViewById(R.id.tv_seat_group_list)
        val seatIv: ImageView = view.findViewById(R.id.iv_lock_group_list)
        val type: TextView = view.findViewById(R.id.tv_type_group_list)
        val price: TextView = view.findViewById(R.id.tv_price_group_list)
        val time: TextView = view.findViewById(androidx.media.R.id.time)
        val num: TextView = view.findViewById(R.id.group_item_num)
        val count: TextView = view.findViewById(R.id.group_item_count)
        val join: TextView = view.findViewById(R.id.join)
        val recycler: OverlyingLayout = view.findViewById(R.id.recycler_group_list)
        val userMore: ImageView = view.findViewById(R.id.iv_more_group_list)
    }
}
