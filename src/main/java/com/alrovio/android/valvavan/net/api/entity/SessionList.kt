/*
 * A mutable session record whose typeList of ticket types may be null.
 */
package com.alrovio.android.valvavan.net.api.entity

/** A session (场次) of a night-club activity with the ticket types sold for it. */
class SessionList {
    var id: Long = 0
    var name: String? = null
    var typeList: List<TypeList>? = null
}
