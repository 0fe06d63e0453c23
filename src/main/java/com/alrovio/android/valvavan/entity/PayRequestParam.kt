/*
 * Mutable, serializable holder for a ticket payment request's ids, viewers, payment and delivery
 * choices, plus display text and price. Every field has a default, so an instance can be created
 * empty and filled in step by step.
 */
package com.alrovio.android.valvavan.entity

import java.io.Serializable

class PayRequestParam: Serializable {
    var festivalId: Long = 0
    var typeId: Long = 0
    var periodId: Long = 0
    var count: Int = 0
    var sessionId: Long = 0
    var viewerIdList: MutableList<Long> = mutableListOf()
    /**
     * Defaults to -1, unlike the ids and counts above, which start at 0.
     */
    var payType: Int = -1
    var deliveryTypes: List<Int> = mutableListOf()
    var deliveryType: Int = 0
    var deliveryAddress: String?= null

    var nightclubName: String? = null
    var title: String? = null
    var address: String? = null
    var musicTime: String? = null
    var musicBackground: String? = null
    var ticketingReminder: String? = null
    var c: String? = null
    var receiver: String? = null
    var deliveryMobile: String? = null
    var peopleCount : Int = 0
    var ticketsInfo : String? = null
    var ticketPrice : Double = 0.0
    var refundSupported: Int = 0    // 是否支持退票
}
