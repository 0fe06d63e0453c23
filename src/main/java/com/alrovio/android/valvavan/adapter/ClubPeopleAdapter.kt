/*
 * Displays club members as PeopleInPlaying rows, with a single placeholder row when there is
 * nobody to show. getItemCount always reports at least one item, and onBindViewHolder switches
 * that row to its empty text. For real rows it loads the head image and badge and opens
 * PersonalCenterAty on an avatar tap. It also fills the name, club name, attestation icon,
 * black-card, level and vip views. The follow mark is handed to Utils.setFollowState with the
 * FollowListener and hidden for the user stored as current in SharePreferenceUtil.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.BlackCardView
import com.alrovio.android.valvavan.widget.LevelView
import com.alrovio.android.valvavan.widget.MemberView

import kotlin.math.max

class ClubPeopleAdapter(private val mContext: Context) :
    RecyclerView.Adapter<ClubPeopleAdapter.ViewHolder>() {
    /**
     * Owned by the adapter and only replaced through setData, which copies the caller's list.
     */
    private val mList = mutableListOf<PeopleInPlaying>()
    private var mFollowClickListener: FollowListener? = null


    fun setData(list: List<PeopleInPlaying>?) {
        if (list != null) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun setFollowClickListener(listener: FollowListener?) {
        this.mFollowClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_club_all, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty list still reaches position 0 because getItemCount returns max(size, 1).
        // Returning here keeps mList[0] from being read.
        if (mList.size < 1) {
            holder.emptyView.visibility = View.VISIBLE
            holder.itemLayout.visibility = View.GONE
            return
        }
        // Both visibilities are set on every bind, since a holder that showed the empty row can be
        // recycled for a person.
        holder.emptyView.visibility = View.GONE
        holder.itemLayout.visibility = View.VISIBLE
        val data = mList[position]
        if (data != null) {
            val userInfo = SharePreferenceUtil.getCurrentUserInfo()
            // The mark starts visible and is hidden only when the row's id equals the stored
            // user's id. Resetting it on each bind matters because holders are reused.
            holder.mark.visibility = View.VISIBLE
            if (userInfo != null) {
                if (data.id == userInfo.id) {
                    //当前登录用户
                    holder.mark.visibility = View.GONE
                }
            }

            GlideLoader.loadImage(mContext, data.headImage, holder.avatar.mIcon)

            // The badge is set only when both headImageAuth and officialType are present; each is
            // converted with toInt() before being passed to setIcon.
            data.headImageAuth?.let { auth ->
                data.officialType?.let {
                    holder.avatar.setIcon(auth.toInt(), it.toInt())
                }
            }

            holder.avatar.setOnClickListener {
                PersonalCenterAty.toOpenPage(mContext, data.id)
            }

            holder.title.text = data.nickname
            BaseUtils.setAttestationIcon(holder.iconV, data.isFavourite, data.associationType)


            holder.nightName.text = data.clubName

            // The follow state is drawn only once a listener is set. Passing the position lets the
            // listener report which row was acted on.
            mFollowClickListener?.let {
                Utils.setFollowState(mContext, data.followState, position, holder.mark, it)
            }

            holder.drawerVip.visibility = if (data.isBlackCard) View.VISIBLE else View.GONE
            holder.levelView.setData(data.pointsLevel)
            Utils.setVipType(holder.drawerYear, data.vipType)
        }
    }

    override fun getItemCount(): Int {
        // With 0 people one row is created for the empty text, and with 3 people the count is 3.
        return max(mList.size, 1)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)
        var emptyView:TextView = itemView.findViewById(R.id.empty_view)

        var nightName: TextView = itemView.findViewById(R.id.night_name)
        var avatar: HeadView = itemView.findViewById(R.id.profile_image)
        var title: TextView = itemView.findViewById(R.id.title)
        var iconV: ImageView = itemView.findViewById(R.id.icon_v)
        var drawerVip: BlackCardView = itemView.findViewById(R.id.drawer_vip)
        var mark: TextView = itemView.findViewById(R.id.mark)
        var drawerYear: MemberView = itemView.findViewById(R.id.drawer_year)
        var levelView: LevelView = itemView.findViewById(R.id.vip_view)
    }

    /**
     * Implemented by the hosting screen and passed through setFollowClickListener on to
     * Utils.setFollowState.
     */
    interface FollowListener {
        fun follow(position: Int, isFollow: Boolean, status: Int)

    }

}
