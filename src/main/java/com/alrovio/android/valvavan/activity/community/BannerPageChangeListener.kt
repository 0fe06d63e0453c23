/*
 * Keeps the detail screen's banner counter in step with the selected page; scroll progress and
 * state changes do nothing.
 */
package com.alrovio.android.valvavan.activity.community

import android.widget.TextView
import com.youth.banner.listener.OnPageChangeListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.BannerEntity

/**
 * dList must be the same list the banner shows, or the total in the counter will not match.
 */
class BannerPageChangeListener(
    private val dList: List<BannerEntity>,
    private val aty: CommunityDetailAty
) : OnPageChangeListener{
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        if(dList.isNotEmpty()){
            // Selected pages are zero-based, so page 0 of 3 shows "1/3"; an empty list leaves the
            // counter text unchanged.
            aty.findViewById<TextView>(R.id.current_num).text = "${position+1}/${dList.size}"
        }
    }
}
