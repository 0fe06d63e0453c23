/*
 * Turns a banner tap into the full-screen image previewer: each banner's cover URL is wrapped as a
 * LocalMedia path, and the author's nickname titles the pages.
 */
package com.alrovio.android.valvavan.activity.community

import android.content.Intent
import android.view.View
import com.luck.picture.lib.entity.LocalMedia
import com.alrovio.android.valvavan.activity.common.ImagePreviewActivity
import com.alrovio.android.valvavan.adapter.CircleBannerAdapter
import com.alrovio.android.valvavan.net.api.entity.BannerEntity

class BannerItemClickListener(
    private val dList: List<BannerEntity>,
    private val aty: CommunityDetailAty
) : CircleBannerAdapter.OnItemClickListener{
    override fun onItemClick(view: View?, position: Int, data: Any?) {
        // The list is rebuilt on every tap from the banners given at construction.
        val list = ArrayList<LocalMedia>()
        for(item in dList){
            val media = LocalMedia()
            media.path = item.cover
            list.add(media)
        }
        // Every banner entry becomes a preview item, so the clicked position indexes the same list
        // the previewer receives.
        aty.startActivity(Intent(aty, ImagePreviewActivity::class.java)
            .putParcelableArrayListExtra("previewSelectList", list)
            .putExtra("position", position)
            .putExtra("name", aty.mContentData.nickname))
    }
}
