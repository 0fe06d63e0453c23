/*
 * Turns a piece of content into an H5 share link and sends it to a social platform through the
 * Umeng share SDK, either directly or from a bottom-sheet picker. The link is built from the
 * stored H5 base address, a numeric content type, the content id and the stored invitation code,
 * and the String overload of getShareType maps such a link back to its type. Both dialog methods
 * inflate the same layout, fill a horizontal list of targets and hand the clicked position to
 * shareWeb, which uses getType to turn that position into a platform.
 */
package com.alrovio.android.valvavan.utils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvavan.csly.entity.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.SelectConversationActivity
import com.alrovio.android.valvavan.adapter.BottomShareDialogAdapter
import com.alrovio.android.valvavan.entity.StringIntEntity
import com.alrovio.android.valvavan.listener.OnItemClickListener

object ShareUtil {
    /**
     * Maps the picker's platform index to an SDK platform: 1 to 4 each pick one platform, and any
     * other value, including 0 or a negative number, falls back to the same platform as 1.
     */
    private fun getType(type: Int): SHARE_MEDIA {
        return when (type) {
            1 -> SHARE_MEDIA.WEIXIN
            2 -> SHARE_MEDIA.WEIXIN_CIRCLE
            3 -> SHARE_MEDIA.SINA
            4 -> SHARE_MEDIA.QQ
            else -> SHARE_MEDIA.WEIXIN
        }
    }

    // Builds the H5 share link for the given content type, carrying the invitation code
    private fun getShareType(type: Int, id: Long, code: String): String {
        // An empty or null stored base address falls back to the built-in default, so a link can
        // be built before the base has been saved.
        val h5_url = if (TextUtils.isEmpty(SharePreferenceUtil.h5_url)) {
            "https://h5.share.example/"
        } else {
            SharePreferenceUtil.h5_url
        }
        // Each type puts its own path segment before the id and always appends the invitation code
        // as the c parameter; for example type 5, id 42 and code "abc" give base +
        // "group/42?type=music&c=abc".
        val s: String = when (type) {
            1 -> {
                h5_url + "guide/" + id + "?c=" + code
            }
            2 -> {
                h5_url + "nightclub/" + id + "?c=" + code
            }
            3 -> {
                h5_url + "activity/" + id + "?c=" + code
            }
            4 -> {
                h5_url + "group/" + id + "?c=" + code
            }
            5 -> {
                h5_url + "group/" + id + "?type=music&c=" + code
            }
            6 -> {
                h5_url + "music/" + id + "?c=" + code
            }
            7 -> {
                h5_url + "musician/" + id + "?c=" + code
            }
            8 -> {
                h5_url + "social/" + id + "?c=" + code
            }
            9 -> {
                h5_url + "brand/" + id + "?c=" + code
            }
            10 -> {
                h5_url + "guide/" + id + "?type=news&c=" + code
            }
            11 -> {
                // Type 11 is the only link without an id, so the id argument is ignored here.
                h5_url + "download?c=" + code
            }
            else -> {
                // Unknown types build the same link as type 9, so getShareType(String) reads such
                // a link back as 9, not as the type passed in.
                h5_url + "brand/" + id + "?c=" + code
            }
        }
        return s
    }

    /**
     * Reverses the link builder by substring tests, and the order of the branches matters: a type
     * 5 link also contains "group/" and a type 10 link also contains "guide/". Their query markers
     * are therefore tested before those paths. A download link, or any text that matches no
     * branch, yields 0.
     */
    fun getShareType(type: String): Int {

        return when {
            type.contains("nightclub/") -> {
                2
            }
            type.contains("activity/") -> {
                3
            }
            type.contains("?type=music") -> {
                5
            }
            type.contains("group/") -> {
                4
            }
            type.contains("music/") -> {
                6
            }
            type.contains("musician/") -> {
                7
            }
            type.contains("social/") -> {
                8
            }
            type.contains("brand/") -> {
                9
            }
            type.contains("?type=news") -> {
                10
            }
            type.contains("guide/") -> {
                1
            }
            else -> {
                0
            }
        }
    }

    fun shareWeb(
        context: Activity,
        title: String,
        content: String?,
        id: Long,
        cover: String?,
        shareType: Int,
        type: Int
    ) {
        // The invitation code is read from preferences at share time, so each link carries
        // whatever code is stored at that moment.
        val web = UMWeb(getShareType(shareType, id, SharePreferenceUtil.invitationcode))
        web.title = title //标题
        // A null cover uses the bundled logo as thumbnail, and a null content becomes an empty
        // description, so the card always has both fields set.
        if (cover != null) {
            web.setThumb(UMImage(context, cover))
        } else {
            web.setThumb(UMImage(context, R.drawable.ic_logo_back))
        }
        if (content != null) {
            web.description = content //描述
        } else {
            web.description = "" //描述
        }
        val shareAction = ShareAction(context)
        // shareType picks the link path and type picks the platform; the two are independent
        // numbering schemes.
        shareAction.setPlatform(getType(type)).withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                    LogUtils.e("xxx", "onStart")
                }

                override fun onResult(p0: SHARE_MEDIA?) {
                    LogUtils.e("xxx", "onResult" + p0)
                }

                // Only errors reach the user, as a toast when the throwable has a message; start,
                // result and cancel are just logged.
                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    p1?.localizedMessage?.let {
                        ToastUtils.showMsg(context, it)
                    }
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                    LogUtils.e("xxx", "onCancel" + p0)
                }


            }).share()
    }


    fun showShareDialog(
        context: Activity,
        title: String,
        content: String?,
        id: Long,
        cover: String?,
        shareType: Int
    ) {
        // The id is stored as a string on the entity, which goes to the conversation picker as the
        // "data" extra.
        var entity = ShareEntity()
        entity.title = title
        entity.content = content
        entity.id = id.toString()
        entity.cover = cover
        entity.shareType = shareType
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_community_more, null, false)
        val dialog = UIUtils.newBottomWindow(context, view)
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        val recyclerview = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val shareAdapter = BottomShareDialogAdapter(context)
        // List order decides the platform: position 0 is the in-app entry, and positions 1 to 4
        // match getType's indices directly.
        shareAdapter.setData(
            listOf(
                StringIntEntity("Valvavan", R.drawable.ic_share_app),
                StringIntEntity("微信", R.drawable.ic_share_wx),
                StringIntEntity("朋友圈", R.drawable.ic_share_wxf),
                StringIntEntity("微博", R.drawable.ic_share_wb),
                StringIntEntity("QQ", R.drawable.ic_share_qq),
            )
        )
        recyclerview.adapter = shareAdapter
        shareAdapter.setItemClickItemListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The sheet is dismissed before either action starts, so it is gone whether the
                // user shares in the app or goes to an external app.
                dialog.dismiss()
                if (position == 0) {
                    // First entry shares inside the app to a chosen conversation
                    context.startActivity(
                        Intent(
                            context,
                            SelectConversationActivity::class.java
                        ).putExtra("data", entity)
                    )
                } else {
                    // Here position is passed unchanged as the platform index, which works only
                    // because the in-app entry takes index 0.
                    shareWeb(context, title, content, id, cover, shareType, position)
                }

            }
        })
        dialog.show()
    }


    fun showShareAppDialog(
        context: Activity,
        title: String,
        content: String?,
        id: Long,
        cover: String?,
        shareType: Int
    ) {
        var entity = ShareEntity()
        entity.title = title
        entity.content = content
        entity.id = id.toString()
        entity.cover = cover
        entity.shareType = shareType
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_community_more, null, false)
        val dialog = UIUtils.newBottomWindow(context, view)
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        val recyclerview = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val shareAdapter = BottomShareDialogAdapter(context)
        // Without the in-app entry the list starts at index 0, so each click is shifted by one
        // below to keep getType's mapping.
        shareAdapter.setData(
            listOf(
                StringIntEntity("微信", R.drawable.ic_share_wx),
                StringIntEntity("朋友圈", R.drawable.ic_share_wxf),
                StringIntEntity("微博", R.drawable.ic_share_wb),
                StringIntEntity("QQ", R.drawable.ic_share_qq),
            )
        )
        recyclerview.adapter = shareAdapter
        shareAdapter.setItemClickItemListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                dialog.dismiss()
                // Adding 1 maps the first item to platform 1, the second to 2, and so on, the same
                // mapping as in showShareDialog.
                shareWeb(context, title, content, id, cover, shareType, position + 1)

            }
        })
        dialog.show()
    }
}
