package com.alrovio.android.valvavan.x5

/**
 * key is one of the HandleType names; value may be null.
 */
class HandleObject(
    // 类型 to_Booking_Desk-预定包间, to_Queue_Desk-排队包间, to_Bidding_Desk-桌并包间, back_with_error-返回异常
    val key: String,
    val  value: List<Any>?
)
