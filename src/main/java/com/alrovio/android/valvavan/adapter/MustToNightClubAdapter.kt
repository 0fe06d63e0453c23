/*
 * Feeds a youth banner with MustToNightClubEntity pages that show a cover, a name and a summary,
 * and passes page taps with position and entity to an OnItemClickListener. The BannerAdapter base
 * holds the list and drives onCreateHolder and onBindView. setItemClickListener can be called at
 * any time, because the listener is read only when a tap occurs.
 */
package com.alrovio.android.valvavan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.youth.banner.adapter.BannerAdapter
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.MustToNightClubEntity
import com.alrovio.android.valvavan.utils.GlideLoader

class MustToNightClubAdapter(data: List<MustToNightClubEntity>) :
    BannerAdapter<MustToNightClubEntity, MustToNightClubAdapter.ViewHolder>(data) {

    var mListener: OnItemClickListener? = null
    lateinit var view: View

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val view: View = v
        val layout = v.findViewById<ConstraintLayout>(R.id.home_must_item_night)
        val image = v.findViewById<ImageView>(R.id.image)
        val title = v.findViewById<TextView>(R.id.title)
        val desc = v.findViewById<TextView>(R.id.desc_text)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // These params replace whatever the inflater set, because inflating with a null parent
        // drops the root layout_* attributes.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.home_must_night_item, null, false)
        view.layoutParams = params

        // params is the same object the view now holds, so this bottom margin of 100 still
        // applies. Margins in LayoutParams are in pixels, not dp.
        params.bottomMargin = 100
        return ViewHolder(view)
    }

    override fun onBindView(holder: ViewHolder?, data: MustToNightClubEntity?, position: Int, size: Int) {
        // A null item binds nothing.
        if (data != null) {
            holder?.apply {
                title.text = data.name
                desc.text = data.sumInfo
                image.context.let { GlideLoader.loadImage(it, data.cover, image) }
                layout.setOnClickListener { mListener?.onItemClick(position, data) }
            }
        }
    }
}
