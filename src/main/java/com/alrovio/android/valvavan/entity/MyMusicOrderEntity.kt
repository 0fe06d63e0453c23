/*
 * A mutable order row with an int status code. createTime stays a String here.
 */
package com.alrovio.android.valvavan.entity

import java.io.Serializable

/**
 * A row of the user's ticket orders. Serializable so the order detail screen can receive it in an
 * Intent.
 */
class MyMusicOrderEntity : Serializable {
    var orderNo: String? = null
    var title: String? = null

    /** the organizing brand */
    var brand: String? = null
    var cover: String? = null
    var createTime: String? = null
    var totalPrice: Double = 0.0

    /** number of tickets */
    var count: Int = 0

    /** 0 待支付 1 待使用 2 已完成 3 已取消 4 已退款 */
    var status: Int = 0

    /**
     * These constants name only the first two status codes: 0 unpaid and 1 paid but not yet used.
     * The other codes have no constant.
     */
    companion object {
        const val ORDER_TYPE_WAIT_PAY = 0
        const val ORDER_TYPE_ALREADY_PAY = 1
    }
}
