/*
 * Maps a numeric page type to one of five static web pages under the HTTP client's base URL and
 * opens that page, with a fixed title, in the in-app browser activity.
 */
package com.alrovio.android.valvavan.utils

import android.content.Context
import com.valvavan.csly.net.HttpClientLoader
import com.alrovio.android.valvavan.x5.X5BrowserActivity

object StaticConfig {


    /**
     * These URLs are built once, when the object is first accessed, from whatever BASE_URL holds
     * at that moment.
     */
    val ORDER_SERVICE_ITEMS: String = HttpClientLoader.BASE_URL + "/view/static/order_service_items"
    val BIDDING_SERVICE_PROTOCAL: String = HttpClientLoader.BASE_URL + "/view/static/bidding_service_protocal"
    val BIDDING_RULES: String = HttpClientLoader.BASE_URL + "/view/static/bidding_rules"
    val BIDDING_LINE_RULES: String = HttpClientLoader.BASE_URL + "/view/static/bidding_line_rules"
    val PAYMENT_VIP_PROTOCAL: String = HttpClientLoader.BASE_URL + "/view/static/payment_vip_protocal"


    /**
     * Types 0 to 4 each select a URL and title pair. Any other value leaves both strings empty, so
     * the check below opens nothing.
     */
    fun open(ctx: Context, type: Int) {
        var targetUrl: String = ""
        var targetTitle: String = ""

        when (type) {
            0 -> {
                targetUrl = PAYMENT_VIP_PROTOCAL
                targetTitle = "RAVELAND付费会员协议"
            }
            1 -> {
                targetUrl = BIDDING_LINE_RULES
                targetTitle = "夜店竞价排队规则"
            }
            2 -> {
                targetUrl = BIDDING_RULES
                targetTitle = "竞价预订规则"
            }
            3 -> {
                targetUrl = BIDDING_SERVICE_PROTOCAL
                targetTitle = "RAVELAND竞价服务协议"
            }
            4 -> {
                targetUrl = ORDER_SERVICE_ITEMS
                targetTitle = "Raveland订票服务条款"
            }
        }

        if (targetUrl != "" && targetTitle != "") {
            X5BrowserActivity.toOpenNewPage(ctx, targetUrl, targetTitle)
        }
    }

}
