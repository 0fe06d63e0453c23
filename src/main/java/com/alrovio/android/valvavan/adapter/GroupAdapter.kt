/*
 * Binds GroupEntity items into item_group_home rows. setData copies the given list and redraws.
 * For each item, onBindViewHolder fills in the creator's avatar, name, badges and level, then the
 * title, time, content, member avatars and a joined-versus-capacity count. A row tap goes to
 * mListener with the position and entity. Image loading uses the context stored in
 * onAttachedToRecyclerView, so rows need the adapter attached before they bind.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.BlackCardView
import com.alrovio.android.valvavan.widget.LevelView
import com.alrovio.android.valvavan.widget.MemberView
import com.alrovio.android.valvavan.widget.OverlyingLayout

class GroupAdapter : RecyclerView.Adapter<GroupAdapter.ViewHolder>() {

    /**
     * Set on attach and used by GlideLoader when binding. Reading it before attach throws, because
     * it is lateinit.
     */
    lateinit var context: Context
    var mData: MutableList<GroupEntity> = ArrayList()
    var mListener: OnItemClickListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val avatar: HeadView = view.findViewById(com.valvavan.timsdk.R.id.profile_image)
        val name: TextView = view.findViewById(com.valvavan.timsdk.R.id.tvName)
        val gender: ImageView = view.findViewById(R.id.gender)
        val iconV: ImageView = view.findViewById(com.valvavan.timsdk.R.id.iconV)
        val vipStatus: BlackCardView = view.findViewById(com.valvavan.timsdk.R.id.vipStatus)
        val vipType: MemberView = view.findViewById(com.valvavan.timsdk.R.id.vipType)
        val vipView: LevelView = view.findViewById(com.valvavan.timsdk.R.id.vipView)

        val title: TextView = view.findViewById(R.id.title)
        val time: TextView = view.findViewById(androidx.media.R.id.time)
        val desc: TextView = view.findViewById(com.valvavan.timsdk.R.id.content)

        val avatars: OverlyingLayout = view.findViewById(com.valvavan.timsdk.R.id.avatars)
        val layout: View = view.findViewById(R.id.layout)
        val userMore: ImageView = view.findViewById(com.valvavan.timsdk.R.id.userMore)
        val num: TextView = view.findViewById(R.id.group_item_num)
        val count: TextView = view.findViewById(com.valvavan.timsdk.R.id.count)
    }

    /**
     * A null list is ignored and leaves the rows untouched. Otherwise the items are copied into
     * mData, so later changes to the caller's list do not affect the adapter.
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
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group_home, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity: GroupEntity = mData[position]
        // The listener receives the position and entity captured at this bind.
        holder.layout.setOnClickListener {
            mListener?.onItemClick(position, entity)
        }
        entity.createUser?.let {
            it.headImage?.let { headImage ->
                GlideLoader.loadImage(context, headImage, holder.avatar.mIcon)
            }
            // The avatar's icon is set only when both officialType and headImageAuth are present
            // and convert to Int.
            it.officialType?.toInt()?.let { type ->
                it.headImageAuth?.toInt()?.let { auth ->
                    holder.avatar.setIcon(auth, type)
                }
            }
            it.nickname?.let { nickname ->
                holder.name.text = nickname
            }
            Utils.setSexBitmap(it.gender, holder.gender)
            BaseUtils.setAttestationIcon(holder.iconV, it.isFavourite, associationType = it.associationType)
            // An empty level string is skipped. A non-empty one must be numeric, since toInt
            // throws otherwise. The black card view is shown or hidden only inside this branch.
            it.pointsLevel?.let { level ->
                if (level != "") {
                    val levelValue: Int = level.toInt()
                    holder.vipView.setData(levelValue)
                    if (it.isBlackCard) {
                        holder.vipStatus.visibility = View.VISIBLE
                    } else {
                        holder.vipStatus.visibility = View.GONE
                    }
                }
            }
            // vipType follows the same rule: empty means skip, otherwise it is parsed as an Int.
            it.vipType?.let { vipType ->
                if (vipType != "") {
                    Utils.setVipType(holder.vipType, vipType.toInt())
                }
            }
        }
        // createTime fills the time first. A non-null startDate below then overwrites it, so
        // startDate takes precedence.
        entity.createTime?.let {
            holder.time.text = DateTimeUtils.getStrFormNow(it, "yyyy.MM.dd E HH:mm")
        }
        entity.title?.let {
            holder.title.text = it
        }
        entity.startDate?.let {
            holder.time.text = DateTimeUtils.getStrFormNow(it, "yyyy.MM.dd E HH:mm")
        }
        holder.desc.text = entity.content
        // Only members whose applyUser has a head image add a URL to the list.
        val list: ArrayList<String> = ArrayList()
        entity.members?.let { members ->
            members.forEach {
                it.applyUser?.let { user ->
                    user.headImage?.let { url ->
                        list.add(url)
                    }
                }
            }
            holder.avatars.setUrls(list)
            // The check counts members, not URLs. For example, with 3 members and one missing
            // image, 2 avatars show and userMore is visible.
            holder.userMore.visibility = if (members.size > 2) View.VISIBLE else View.GONE
        }
        holder.num.text = entity.joinedNum.toString()
        // memberType values 1–4 choose a size range; any other value gets the final label. For
        // example, joinedNum 3 with memberType 2 shows "3" and "/5~8 人".
        holder.count.text = "/" + when (entity.memberType) {
            1 -> "2~4 人"
            2 -> "5~8 人"
            3 -> "9~18 人"
            4 -> "18人以上"
            else -> "不限"
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
