/*
 * Holds an activity id and its list of sessions, both null until set.
 */
package com.alrovio.android.valvavan.net.api.entity

class NightActionTicket {
    var activityId: String? = null
    var sessionList: List<SessionList>? = null
}
