/*
 * Feeds night-activity banners: the banner library calls onCreateHolder for each page and
 * onBindView with that page's ActivityEntity, which fills the title, start time and cover.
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

class NightActionAdapter(data: List<ActivityEntity>) :
    BannerAdapter<ActivityEntity, NightActionAdapter.ViewHolder>(data) {


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.night_activity_item, parent, false)
        return ViewHolder(view)

    }

    /**
     * Holds only the most recently inflated page view.
     */
    lateinit var view: View
    /**
     * Set when the adapter is attached to its RecyclerView, which happens before any page is
     * bound, and used for the cover load.
     */
    lateinit var context: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onBindView(holder: ViewHolder?, data: ActivityEntity, position: Int, size: Int) {
        // A null holder skips binding entirely.
        holder?.run {
            nightPosterName.text = data.title
            // startTime is formatted as MM.dd HH:mm, so month 03, day 07 at 20:30 shows as 03.07
            // 20:30.
            nightPosterLabel.text =
                DateTimeUtils.getDateStringBySecond(data.startTime, "MM.dd HH:mm")
            GlideLoader.loadCover(context, data.cover, cover)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val layout: LinearLayout = view.findViewById(R.id.night_layout)
        val cover: RoundedImageView = view.findViewById(R.id.home_action_poster)
        val nightPosterName: TextView = view.findViewById(R.id.home_action_poster_name)
        val nightPosterLabel: TextView = view.findViewById(R.id.night_poster_label)
    }
}
