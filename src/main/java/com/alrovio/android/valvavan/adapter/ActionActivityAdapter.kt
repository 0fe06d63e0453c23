/*
 * Feeds a banner carousel with festival cards. The banner library calls onCreateHolder to inflate
 * a full-size page view for each holder, then calls onBindView to fill it from a RecentFestival.
 * Each page shows the festival's tags joined into one label, its name, its price as text and a
 * cover image loaded through GlideLoader.
 */
package com.alrovio.android.valvavan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.youth.banner.adapter.BannerAdapter
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.RecentFestival
import com.alrovio.android.valvavan.utils.GlideLoader

class ActionActivityAdapter(data: MutableList<RecentFestival>) :
    BannerAdapter<RecentFestival, ActionActivityAdapter.ViewHolder>(data) {
    private var mListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mListener = listener
    }

    /**
     * Holds the view most recently inflated by onCreateHolder, and each new holder replaces it.
     */
    lateinit var view: View

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // The page is forced to MATCH_PARENT in both directions because the layout is inflated
        // with no parent, so its root layout params from XML are not applied.
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_home_music_banner, null, false)
        view.layoutParams = layoutParams
        return ViewHolder(view)
    }

    override fun onBindView(holder: ViewHolder?, data: RecentFestival?, position: Int, size: Int) {
        // When the library passes a null holder or item, nothing is bound and the page keeps
        // whatever it showed before.
        if (data == null || holder == null)
            return
        var builder = java.lang.StringBuilder()
        // Each tag becomes "#tag " with a trailing space, so tags a and b give "#a #b ". An empty
        // tagInfo gives the empty range 0..-1 and a blank label.
        for (i in 0..data.tagInfo.size - 1) {
            builder.append("#${data.tagInfo[i].tag} ")
        }
        holder.posterLabel.text =builder.toString()
        holder.posterNameView.text = data.festivalName
        holder.posterPriceView.text = data.price.toString()
        GlideLoader.loadImage(holder.posterView.context, data.cover, holder.posterView)

    }

    /**
     * Looks up each page's child views once, at creation, so binding only sets their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var parentlayout
                : LinearLayout = itemView.findViewById(R.id.music_layout)
        var posterView
                : ImageView = itemView.findViewById(R.id.poster)
        var posterNameView
                : TextView = itemView.findViewById(R.id.poster_name)
        var posterPriceView
                : TextView = itemView.findViewById(R.id.poster_price)
        var posterLabel
                : TextView = itemView.findViewById(R.id.poster_label)
    }

}
