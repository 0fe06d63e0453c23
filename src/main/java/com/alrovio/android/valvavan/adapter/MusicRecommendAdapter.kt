/*
 * Feeds a youth banner with FestivalListList items. Each page shows a rounded cover, a title and
 * the start date formatted as yyyy.MM.dd. The BannerAdapter base owns the list passed to the
 * constructor and calls onCreateHolder and onBindView for each page. Click handling goes through
 * the base class's banner listener.
 */
package com.alrovio.android.valvavan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnBannerListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.FestivalListList
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader

class MusicRecommendAdapter(datas: List<FestivalListList>?) :
    BannerAdapter<FestivalListList, MusicRecommendAdapter.ViewHolder>(datas) {

    /**
     * Holds the page view inflated most recently, and each onCreateHolder call replaces it.
     */
    lateinit var view: View

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val view: View = v
        val layout: LinearLayout = v.findViewById(R.id.night_layout)
        val cover: RoundedImageView = v.findViewById(R.id.home_action_poster)
        val nightPosterName: TextView = v.findViewById(R.id.home_action_poster_name)
        val nightPosterLabel: TextView = v.findViewById(R.id.night_poster_label)
    }


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false keeps the layout's own layout_* attributes and
        // leaves attaching the view to the banner.
        view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.night_activity_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindView(holder: ViewHolder?, data: FestivalListList, position: Int, size: Int) {
        holder?.apply {
            nightPosterName.text = data.title
            nightPosterLabel.text = DateTimeUtils.getDateStringBySecond(data.startTime, "yyyy.MM.dd")
            GlideLoader.loadCover(holder.itemView.context, data.cover, holder.cover)
        }
    }

    /**
     * Only delegates to BannerAdapter, so the behaviour is the base class's.
     */
    override fun setOnBannerListener(listener: OnBannerListener<FestivalListList>?) {
        super.setOnBannerListener(listener)
    }
}
