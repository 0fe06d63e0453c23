/*
 * Shows a list of users, each with avatar, name, badges, level and a follow mark, and keeps at
 * least one row so that an empty list shows an empty-state view. Pages of data are appended
 * through addData, and clearData empties the list. Tapping a row or its avatar opens that user's
 * personal page. The follow mark appears only for users other than the signed-in one. Its state
 * and clicks are handled by Utils.setFollowState with the listener from setFollowClickListener.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.entity.SimpleUserInfoEntity
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.BlackCardView
import com.alrovio.android.valvavan.widget.LevelView
import com.alrovio.android.valvavan.widget.MemberView

class LikesListAdapter constructor(private val mContext: Context) :
    RecyclerView.Adapter<LikesListAdapter.ViewHolder>() {
    private val mList: MutableList<SimpleUserInfoEntity> = mutableListOf()
    private var mFollowClickListener: ClubPeopleAdapter.FollowListener? = null

    fun clearData() {
        mList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces, so each new page adds to the end; a null list is ignored.
     */
    fun addData(list: List<SimpleUserInfoEntity>?) {
        if (list != null) {
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the backing list itself, so changes made through it are not followed by any notify
     * call.
     */
    val data get() = mList

    fun setFollowClickListener(listener: ClubPeopleAdapter.FollowListener?) {
        mFollowClickListener = listener
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val convertView =
            LayoutInflater.from(mContext).inflate(R.layout.item_likes, parent, false)
        return ViewHolder(convertView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty list still reports one item, so position 0 lands here and that row shows only
        // the empty view.
        if (mList.size < 1) {
            holder.emptyView.visibility = View.VISIBLE
            holder.itemLayout.visibility = View.GONE
            return
        }
        holder.emptyView.visibility = View.GONE
        holder.itemLayout.visibility = View.VISIBLE
        val entity = mList[position]
        if (entity != null) {
            if (TextUtils.isEmpty(entity.headImage)) {
                holder.icon.mIcon.setImageResource(R.drawable.image_default)
            } else {
                GlideLoader.loadImage(mContext, entity.headImage, holder.icon.mIcon)
            }
            holder.itemLayout.setOnClickListener({
                PersonalCenterAty.toOpenPage(mContext, entity.userId)
            })
            holder.icon.setOnClickListener({
                PersonalCenterAty.toOpenPage(mContext, entity.userId)
            })
            holder.title.setText(entity.nickname)
            // With no signed-in user the follow mark is hidden. Otherwise the user is "other" only
            // when entity.userId is non-null and differs from the signed-in id converted to a
            // string, so a null userId also hides the mark.
            SharePreferenceUtil.getCurrentUserInfo()?.let {
                val isOtherUser = entity.userId?.let { id ->
                    id != it.id.toString()
                } ?: false
                if (isOtherUser) {
                    holder.mark.visibility = View.VISIBLE
                    // Follow state and click handling are applied only when a listener has been
                    // set; without one the mark is made visible but nothing else is set on it.
                    mFollowClickListener?.let { listener ->
                        Utils.setFollowState(
                            mContext,
                            entity.followState!!,
                            position,
                            holder.mark,
                            listener
                        )
                    }
                } else {
                    holder.mark.visibility = View.GONE
                }
            } ?: apply {
                holder.mark.visibility = View.GONE
            }
            // isBlackCard is nullable, so the badge shows only for an explicit true; null and
            // false both hide it.
            holder.drawerVip.visibility = if (entity.isBlackCard == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.lvLayout.setData(entity.pointsLevel)
            Utils.setVipType(holder.drawerYear, entity.vipType)
            //设置用户类型认证图标
            entity.headImageAuth?.toInt()?.let {
                holder.icon.setIcon(it, entity.officialType!!, true, true)
            }
            BaseUtils.setAttestationIcon(
                holder.hoter,
                entity.isFavourite,
                entity.associationType
            )
        }
    }

    override fun getItemCount(): Int {
        // Returns the list size but never less than 1, for example 0 users gives 1 row and 5 users
        // give 5 rows.
        return mList.size.coerceAtLeast(1)//至少一项，用于显示空视图
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)
        var emptyView: TextView = itemView.findViewById(R.id.empty_view)
        var icon: HeadView = itemView.findViewById(R.id.icon)
        var title: TextView = itemView.findViewById(R.id.title)
        var hoter: ImageView = itemView.findViewById(R.id.hoter)
        var drawerVip: BlackCardView = itemView.findViewById(R.id.drawer_vip)
        var drawerYear: MemberView = itemView.findViewById(R.id.drawer_year)
        var lvLayout: LevelView = itemView.findViewById(R.id.vip_view)
        var mark: TextView = itemView.findViewById(R.id.mark)
    }
}
