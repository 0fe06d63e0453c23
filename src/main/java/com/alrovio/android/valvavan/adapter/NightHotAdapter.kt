/*
 * Shows hot night clubs as a banner, paging through the list given to the constructor. The banner
 * library calls onCreateHolder to inflate a page per holder. It calls onBindView to put the club's
 * name, brief introduction and cover into that page.
 */
package com.alrovio.android.valvavan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.adapter.BannerAdapter
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.utils.GlideLoader

class NightHotAdapter(datas: List<NightClubEntity>) :
    BannerAdapter<NightClubEntity, NightHotAdapter.ViewHolder>(datas) {

    lateinit var view:View
    /**
     * Unlike NightDetailAdapter, this page keeps the layout params inflated from night_hot_item
     * and is not forced to match its parent.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.night_hot_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindView(holder: ViewHolder?, data: NightClubEntity, position: Int, size: Int) {
        holder?.let {
            holder.nightPosterName.text = data.name
            holder.nightPosterLabel.text = data.introduceBrief
            GlideLoader.loadImage(
                holder.itemView.context,
                data.cover, holder.cover
            )
        }
    }

    /**
     * Looks up the cover, title and description views once per holder by the ids image, title and
     * desc.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val cover: RoundedImageView = view.findViewById(R.id.image)
        val nightPosterLabel: TextView = view.findViewById(R.id.desc)
        val nightPosterName: TextView = view.findViewById(R.id.title)
    }
}
