/*
 * Binds HomeAction items to banner pages: onCreateHolder inflates home_action_item and makes it
 * fill the page, and onBindView fills poster, title, vendor name and start date. The Context used
 * for image loading is captured in onAttachedToRecyclerView, so binding depends on attach having
 * run first.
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
import com.youth.banner.adapter.BannerAdapter
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.HomeAction
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader

class HomeActionAdapter(data: List<HomeAction>) : BannerAdapter<HomeAction, HomeActionAdapter.ViewHolder>(data) {

    lateinit var context: Context
    /**
     * Reassigned on every onCreateHolder, so it only ever refers to the most recently inflated
     * item.
     */
    lateinit var view: View
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val layout: ConstraintLayout = view.findViewById(R.id.home_action_layout)
        val poster: RoundedImageView = view.findViewById(R.id.home_action_poster)
        val title: TextView = view.findViewById(R.id.home_action_item_title)
        val name: TextView = view.findViewById(R.id.home_action_poster_name)
        val time: TextView = view.findViewById(R.id.home_action_item_time)
        val view = view

    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Replaces the layout params from the inflated XML so each page matches the banner's full
        // width and height.
        val param = ViewGroup.LayoutParams(        // 设置布局参数
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup  .LayoutParams.MATCH_PARENT
        )

        view= LayoutInflater.from(parent?.context).inflate(R.layout.home_action_item , parent , false)
        view.layoutParams = param
        return ViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Fills the lateinit context; reading it in onBindView before this runs would throw
        // UninitializedPropertyAccessException.
        context = recyclerView.getContext()
    }

    override fun onBindView(holder: ViewHolder, data: HomeAction, position: Int, size: Int) {

        GlideLoader.loadCover(context,  data.cover , holder.poster)
        holder.title.text = data.title
        holder.name.text = data.vendorName
        // startTime is passed as seconds and shown as year, month and day separated by dots.
        holder.time.text = DateTimeUtils.getDateStringBySecond(data.startTime , "yyyy.MM.dd")

    }


}
