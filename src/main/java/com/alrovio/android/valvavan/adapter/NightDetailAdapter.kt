/*
 * Shows a banner of activity pages. The banner library calls onCreateHolder to inflate one
 * full-size page per holder, and onBindView to fill it from an ActivityEntity with its title,
 * start time and cover image. The list given to the constructor is the list the banner pages
 * through.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.adapter.BannerAdapter
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.ActivityEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader

class NightDetailAdapter(data: List<ActivityEntity>) :
    BannerAdapter<ActivityEntity, NightDetailAdapter.ViewHolder>(data) {

    var dList: List<ActivityEntity> = mutableListOf()
    lateinit var context:Context
    lateinit var view:View
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so each inflated
        // page fills the banner instead of keeping the layout's own size.
        val layoutParams = ViewGroup.LayoutParams(-1, -1)

        view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.night_action_seat_item, parent, false)
        view.layoutParams = layoutParams
        return ViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.context = recyclerView.context
    }

    override fun onBindView(holder: ViewHolder?, data: ActivityEntity, position: Int, size: Int) {
        holder?.let {
            holder.nightPosterName.text = data.title
            // The start time uses the pattern "MM.dd HH:mm", so an event on 15 March at 20:30
            // shows as "03.15 20:30".
            holder.nightPosterLabel.text = DateTimeUtils.getDateStringBySecond(data.startTime,"MM.dd HH:mm")
            // When cover is null, no image load is started for this page.
            data.cover?.let { it1 ->
                GlideLoader.loadImage(
                    holder.itemView.context,
                    it1, holder.cover
                )
            }
        }
    }
    /**
     * Looks up the page's views once per holder. onBindView never sets layout or
     * nightActionChooseSeat.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val layout: LinearLayout = view.findViewById(R.id.night_layout)
        val cover: RoundedImageView = view.findViewById(R.id.home_action_poster)
        val nightPosterName: TextView = view.findViewById(R.id.home_action_poster_name)
        val nightPosterLabel: TextView = view.findViewById(R.id.night_poster_label)
        val nightActionChooseSeat: TextView = view.findViewById(R.id.night_action_choose_seat)
    }
}
