/*
 * Mutable holder of four ids, with no JSON annotations.
 */
package com.alrovio.android.valvavan.net.api.entity

/**
 * Every id defaults to 0L, which also gives a no-argument constructor.
 */
data class TicketRemind(
    var festivalId: Long = 0L,
    var periodId: Long = 0L,
    var sessionId: Long = 0L,
    var typeId: Long = 0L
)
