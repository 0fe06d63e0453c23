/*
 * A plain mutable record of one order's detail. createTime is a Long here, unlike the String in
 * MyMusicOrderEntity. A missing status reads as 0, the unpaid state.
 */
package com.alrovio.android.valvavan.entity

/**
 * A festival ticket order with its session, receiver and the tickets (one per viewer).
 */
class MusicOrderDetail {
    var orderNo: String? = null
    var title: String? = null
    var brand: String? = null
    var cover: String? = null
    var bgPic: String? = null
    var sessionName: String? = null
    var createTime: Long = 0
    var totalPrice: Double = 0.0
    var count: Int = 0

    /** 0 待支付 1 待使用 */
    var status: Int = 0
    var receiver: String? = null
    var mobile: String? = null
    var viewerList: List<ViewerList>? = null
}
