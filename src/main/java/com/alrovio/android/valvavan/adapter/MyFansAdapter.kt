/*
 * Shows a list of users with their avatar and nickname, plus a follow button for every user other
 * than the signed-in one. setData replaces the whole list, and an empty list still produces one
 * row, which shows an empty-state text. The follow button state comes from Utils.setFollowState,
 * and only when a listener has been registered through setFollowClickListener, which should be
 * called before the rows are bound. Tapping a row or its avatar opens that user's personal page.
 */
package com.alrovio.android.valvavan.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.entity.FollowUserEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.BlackCardView
import com.alrovio.android.valvavan.widget.LevelView
import com.alrovio.android.valvavan.widget.MemberView
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.max

class MyFansAdapter(private val mContext: Context) : RecyclerView.Adapter<MyFansAdapter.ViewHolder>() {

    /**
     * Replaced as a whole by setData and never appended to.
     */
    private val mList = mutableListOf<FollowUserEntity>()

    /**
     * Passed to Utils.setFollowState for each row; while it is null, the follow button is shown
     * but its state is never set.
     */
    private var mFollowClickListener: ClubPeopleAdapter.FollowListener? = null


    /**
     * A null list keeps the previous rows; any other list, including an empty one, replaces them.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: MutableList<FollowUserEntity>?) {
        if (list == null) return
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun setFollowClickListener(listener: ClubPeopleAdapter.FollowListener?) {
        this.mFollowClickListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_fans, parent, false))
    }

    /**
     * Never returns less than one: with 0 users it returns 1, so a single placeholder row can show
     * the empty view.
     */
    override fun getItemCount(): Int {
        return max(mList.size, 1)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The empty-list case binds the placeholder and returns before indexing mList, which would
        // otherwise fail at position 0.
        if (mList.size < 1) {
            holder.emptyView.visibility = View.VISIBLE
            holder.itemLayout.visibility = View.GONE
            return
        }
        // Visibility is set back explicitly because a holder recycled from the empty state would
        // still have its content hidden.
        holder.emptyView.visibility = View.GONE
        holder.itemLayout.visibility = View.VISIBLE

        val entity = mList[position]

        entity?.let {
            // An empty or null head image uses the bundled default drawable instead of calling the
            // loader.
            if (TextUtils.isEmpty(entity.headImage)) {
                holder.icon.setImageResource(R.drawable.image_default)
            } else {
                GlideLoader.loadImage(mContext, entity.headImage, holder.icon)
            }

            // The row and the avatar both open the same user's page.
            holder.itemLayout.setOnClickListener {
                PersonalCenterAty.toOpenPage(mContext, entity.userId)
            }
            holder.icon.setOnClickListener {
                PersonalCenterAty.toOpenPage(mContext, entity.userId)
            }

            holder.title.text = it.nickname


            val id = it.userId
            // Needs the signed-in user's info to be stored; if it is null, the !! throws while
            // binding.
            val mUserId = SharePreferenceUtil.currentUserInfo!!.id

            // The signed-in user's own entry hides the follow button.
            if (id != mUserId) {
                holder.mark.visibility = View.VISIBLE
                mFollowClickListener?.let {
                    // The adapter position is passed along so the listener can tell which row's
                    // follow state was tapped.
                    Utils.setFollowState(mContext, entity.followStatus, position, holder.mark, it)
                }
            } else {
                holder.mark.visibility = View.GONE
            }


        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)

        var emptyView: TextView = itemView.findViewById(R.id.empty_view)

        var icon: CircleImageView = itemView.findViewById(R.id.icon)

        var title: TextView = itemView.findViewById(R.id.title)

        var drawerVip: BlackCardView = itemView.findViewById(R.id.drawer_vip)

        var drawerYear: MemberView = itemView.findViewById(R.id.drawer_year)

        var lvLayout: LevelView = itemView.findViewById(R.id.vip_view)

        var mark: TextView = itemView.findViewById(R.id.mark)

    }


}
