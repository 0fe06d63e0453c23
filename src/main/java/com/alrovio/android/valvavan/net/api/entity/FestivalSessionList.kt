/*
 * A mutable session record whose ticket type list is nullable and stays null when unset.
 */
package com.alrovio.android.valvavan.net.api.entity

/** A session (场次) of a music festival with the ticket types sold for it. */
class FestivalSessionList {
    var id: Long = 0
    var name: String? = null
    var festivalTicketTypeList: List<FestivalTicketTypeList>? = null
}
