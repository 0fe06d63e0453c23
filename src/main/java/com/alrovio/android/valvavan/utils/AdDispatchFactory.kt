/*
 * Turns an ad record, made of an integer type code and a string payload, into navigation. The code
 * is matched against the enum's values, and the matching screen is opened with the payload used as
 * a URL, a list argument or a numeric id. A per-activity timestamp map drops repeated dispatches
 * that come within one second of each other. Codes that match no branch show a toast.
 */
package com.alrovio.android.valvavan.utils

import android.app.Activity
import android.content.Context
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.activity.festival.MusicFestivalListAty
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty
import com.alrovio.android.valvavan.activity.night.NightClubListAty
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import java.util.WeakHashMap

object AdDispatchFactory {

    /**
     * Codes are compared as plain Ints against these values, so AdEntity.type may hold any number
     * and unknown ones fall through to the else branch.
     */
    enum class ADTargetType(val value: Int) {
        NOTHING(0),             // 无跳转
        URL(1),                 // 跳转地址
        NIGHT_CLUB_LIST(11),
        NIGHT_CLUB_DETAIL(12),
        MUSIC_LIST(21),
        MUSIC_DETAIL(22),
        COMMUNITY_DETAIL(32)     // 社区主题详情
    }

    class AdEntity(val type: Int, val value: String)

    /**
     * Weak keys let an activity's entry vanish once the activity is garbage-collected, so this map
     * does not keep finished screens alive.
     */
    var ctxMap: WeakHashMap<Context, Long> = WeakHashMap()

    fun dispatchAD(aty: Activity, ad: AdEntity) {
        if(ctxMap.containsKey(aty)) {
            val time = ctxMap[aty]!!
            // Example: last dispatch at 5000 ms and now 5800 ms gives a difference of 800, which
            // is at most 1000, so the tap is dropped and the stored time stays 5000.
            if (Math.abs(time - System.currentTimeMillis()) <= 1000) {
                return// 1s防抖
            }
        }
        /**
         * The timestamp is stored before the branch runs, so NOTHING and unsupported codes also
         * start a new one-second window.
         */
        ctxMap[aty] = System.currentTimeMillis()
        when (ad.type) {
            ADTargetType.NOTHING.value -> {

            }
            ADTargetType.URL.value -> {
                X5BrowserActivity.toOpenNewPage(aty, ad.value)
            }

            ADTargetType.NIGHT_CLUB_LIST.value -> {
                NightClubListAty.toOpenPage(aty, ad.value)
            }

            ADTargetType.NIGHT_CLUB_DETAIL.value -> {
                // toLong throws NumberFormatException when the payload is not a decimal number;
                // nothing here catches it.
                NightClubDetailAty.toOpenNewPage(aty, ad.value.toLong())
            }

            ADTargetType.MUSIC_LIST.value -> {
                // The payload is not used here; this branch always opens the RECENT list.
                MusicFestivalListAty.toOpenPage(aty, MusicFestivalListAty.MusicType.RECENT)
            }

            ADTargetType.MUSIC_DETAIL.value -> {
                MusicFestivalsDetailAty.toOpenNewPage(aty, ad.value.toLong())
            }

            ADTargetType.COMMUNITY_DETAIL.value -> {
                CommunityDetailAty.open(aty, ad.value.toLong())
            }

            else -> {
                ToastUtils.showMsg(aty, "暂不支持该类型")
            }
        }
    }

    const val SC_HTTP = "http"
    const val SC_HTTPS = "https"
}
