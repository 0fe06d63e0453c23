/*
 * Shows the head of a points ranking in a RecyclerView, binding at most the first three
 * UserPointsEntity entries. Each row has an avatar, a badge, a nickname, gender, nightclub points,
 * a zero-padded rank and a level view. setData swaps the whole list and refreshes.
 * onBindViewHolder fills one row and makes a tap open that user's page through PersonalCenterAty,
 * using the Activity passed to the constructor. The first row's rank is drawn in its own colour at
 * full opacity, and every other rank in a second colour at 60% alpha.
 */
package com.alrovio.android.valvavan.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.entity.UserPointsEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.LevelView

class NightScoreBoardAdapter(activity: Activity) : RecyclerView.Adapter<NightScoreBoardAdapter.ViewHolder>(){
    var mData = mutableListOf<UserPointsEntity>()
    var mListener: OnItemClickListener? = null
    /**
     * Used to open the personal page, to load the avatar and to resolve the rank colours.
     */
    var mContext: Activity = activity

    fun setData(data: List<UserPointsEntity>?) {
        // A null list changes nothing and triggers no refresh; an empty list clears the board.
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }
    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_scoreboard, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]



        // A new listener is set on each bind and captures this row's data, so a recycled holder
        // opens the user it now shows.
        holder.item.setOnClickListener{
            PersonalCenterAty.toOpenPage(mContext,data.userId)
        }

        val headImage =data.headImage
            GlideLoader.loadImage(mContext, headImage, holder.avatar.mIcon)


        // The badge is set only when both fields are present. There is no else branch, so
        // otherwise the HeadView keeps whatever an earlier bind gave it.
        if (data.headImageAuth != null && data.officialType !=null){
            holder.avatar.setIcon(data.headImageAuth!!,data.officialType!!)
        }

        val nickName = data.nickname
        holder.title.text = nickName
        Utils.setSexBitmap(data.gender,holder.gender)
        BaseUtils.setAttestationIcon(holder.iconV,data.isFavourite,data.associationType)
        val score = data.nightclubPoints
        holder.score.text = score.toString()

        // The rank is position plus one, zero-padded below ten: position 0 shows 01, position 8
        // shows 09 and position 9 shows 10.
        val number = (position+1).toString()
        holder.number.text = if (position < 9) "0$number" else number
        // Typeface, colour and alpha are set on both rank views in both branches, so a recycled
        // row never keeps first-place styling.
        holder.number.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD_ITALIC)
        holder.numberS.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD_ITALIC)
        if(position == 0){
            holder.number.setTextColor(mContext.getColor(R.color.t9))
            holder.numberS.setTextColor(mContext.getColor(R.color.t9))
            holder.number.alpha = 1.0f
            holder.numberS.alpha = 1.0f
        }else{
            holder.number.setTextColor(mContext.getColor(R.color.t3))
            holder.numberS.setTextColor(mContext.getColor(R.color.t3))
            holder.number.alpha = 0.6f
            holder.numberS.alpha = 0.6f
        }
        // pointsLevel is handed to the level view on every bind, so no earlier value is left
        // behind.
        holder.vipView.setData(data.pointsLevel)

    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View
        val avatar : HeadView
        val title : TextView
        val iconV : ImageView
        val score : TextView
        val gender : ImageView
        val item : LinearLayout
        val number : TextView
        val numberS: TextView
        val vipView : LevelView

        init{
            this.view = view
            avatar = view.findViewById(com.valvavan.timsdk.R.id.profile_image)
            title = view.findViewById(R.id.title)
            iconV = view.findViewById(R.id.v_icon)
            score = view.findViewById(R.id.score_type)
            gender = view.findViewById(R.id.img_gender)
            item = view.findViewById(R.id.item)
            number = view.findViewById(R.id.number)
            numberS = view.findViewById(R.id.number_suffix)
            vipView = view.findViewById(R.id.user_level)
        }
    }

    override fun getItemCount(): Int {
        // Caps the bound rows at three. With 5 entries only positions 0 to 2 are shown, and with 2
        // entries both are.
        return if(mData.size < 3){
            mData.size
        }else{
            3
        }
    }
}
