package com.alrovio.android.valvavan.entity

/**
 * Ticket price is kept as text, so it must be parsed before any arithmetic.
 */
class ViewerList {
    var viewerId: String? = null //观演人id
    var cardCode: String? = null //card_code
    var viewerName: String? = null //姓名
    var ticketCode: String? = null //票号
    var ticketType: String? = null //门票类型
    var ticketPrice: String? = null //票价
    var ticketStatus: Int = 0 //门票状态
}
