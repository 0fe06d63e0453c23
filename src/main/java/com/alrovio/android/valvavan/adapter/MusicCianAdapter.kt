/*
 * Shows recent activities from MusicianDetailEntity as cards with month and day, cover image,
 * title, organizer and a start-to-end time range. Card taps are forwarded to an
 * OnItemClickListener. The Context used for image loading is taken from the RecyclerView when the
 * adapter is attached, so binding depends on that step having run first. setAdapter copies a list
 * into the adapter's own list and redraws. Each bind formats the start and end times through
 * DateTimeUtils, with a different pattern per field.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.MusicianDetailEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader

class MusicCianAdapter : RecyclerView.Adapter<MusicCianAdapter.ViewHolder>() {

    /**
     * Elements are nullable, so every read in onBindViewHolder goes through safe calls.
     */
    var mData: MutableList<MusicianDetailEntity.RecentActivities?> = mutableListOf()
    lateinit var context: Context
    var mListener: OnItemClickListener? = null
    /**
     * A null list leaves the current rows in place yet still triggers notifyDataSetChanged.
     */
    fun setAdapter(data: List<MusicianDetailEntity.RecentActivities>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }
        notifyDataSetChanged()
    }
    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Reading the lateinit context before this runs throws
        // UninitializedPropertyAccessException; binding only happens after the adapter is set on a
        // RecyclerView, which calls this hook first.
        context = recyclerView.context
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_music_show, parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recentActivities = mData[position]
        holder.musicCianMonth.text = "${recentActivities?.startTime?.let {
            DateTimeUtils.getDateStringBySecond(
                it,"M")
        }}月"
        // With a null startTime the day text is set to null, which a TextView shows as empty.
        holder.musicCianDay.text = recentActivities?.startTime?.let {
            DateTimeUtils.getDateStringBySecond(
                it,"dd")
        }
        GlideLoader.loadImage(context,recentActivities?.cover,holder.musicCianIcon)
        holder.musicCianTitle.text = recentActivities?.name
        holder.musicCianName.text = recentActivities?.organizer
        // The end part omits the year and adds the time of day, so the range reads as the start's
        // full date, a dash, then the end's month, day, hour and minute.
        holder.musicCianTime.text = "${
            recentActivities?.startTime?.let {
                DateTimeUtils.getDateStringBySecond(
                    it,"yyyy.MM.dd")
            }
        } - ${
            recentActivities?.let {
                recentActivities.endTime?.let {
                    DateTimeUtils.getDateStringBySecond(
                        it,"MM.dd HH:mm")
                }
            }
        }"
        holder.musicCianLayout.setOnClickListener {
            mListener?.apply {
                // The item is read from mData again at click time, using the position captured
                // when the row was bound.
                onItemClick(position, mData[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    class ViewHolder(view:View):RecyclerView.ViewHolder(view) {
        val view: View
        val musicCianMonth:TextView //月
        val musicCianDay:TextView //天
        val musicCianLayout:ConstraintLayout
        val musicCianIcon:RoundedImageView //封面
        val musicCianTitle:TextView //标题
        val musicCianName:TextView //厂牌
        val musicCianTime:TextView //开始时间-结束时间
        val musicCianDistance:TextView //距离
        init {
            this.view = view
            this.musicCianMonth = view.findViewById(R.id.music_cian_month)
            this.musicCianDay = view.findViewById(R.id.music_cian_day)
            this.musicCianLayout = view.findViewById(R.id.music_cian_layout)
            this.musicCianIcon = view.findViewById(R.id.music_cian_icon)
            this.musicCianTitle = view.findViewById(R.id.music_cian_title)
            this.musicCianName = view.findViewById(R.id.music_cian_name)
            this.musicCianTime = view.findViewById(R.id.music_cian_time)
            this.musicCianDistance = view.findViewById(R.id.music_cian_distance)
        }

    }

}
