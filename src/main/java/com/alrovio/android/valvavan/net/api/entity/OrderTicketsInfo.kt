/*
 * Kotlin data class bundling an ID, display text and image fields, status, limits, styles and
 * festival sessions.
 */
package com.alrovio.android.valvavan.net.api.entity

/**
 * Only festivalSessionList has no default, so every construction must pass it; other fields fall
 * back to 0 or null.
 */
data class OrderTicketsInfo(
    var periodId: Long = 0,
    var title: String? = null,
    var brand: String? = null,
    var cover: String? = null,
    var bgPic: String? = null,
    var status: Int = 0,
    var quantityLimit: String? = null,
    var vipBookDay: Int = 0,
    var styles: List<Styles>? = null,
    var festivalSessionList: List<FestivalSessionList>
)
