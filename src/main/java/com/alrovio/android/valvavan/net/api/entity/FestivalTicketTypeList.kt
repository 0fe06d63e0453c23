/*
 * A mutable ticket type record. price is a Double, and a missing status reads as 0, not on sale.
 */
package com.alrovio.android.valvavan.net.api.entity

/** A ticket type of a festival session. */
class FestivalTicketTypeList {
    var id: Long = 0
    var name: String? = null
    var price: Double = 0.0

    /** 0 未开售 1 在售 2 暂售罄 */
    var status: Int = 0
}
