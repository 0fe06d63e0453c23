/*
 * Carries a request's parameters as mutable properties that default to zero, null or empty lists.
 * It implements Serializable, so the whole object can be written to a stream or put into an Intent
 * or Bundle.
 */
package com.alrovio.android.valvavan.entity

import java.io.Serializable

class MusicRequestParam : Serializable{
    var festivalId :Long = 0
    var count : Int = 0
    var periodId : Long = 0
    var deliveryType : Int = 0
    var peopleCount : Int = 0
    var ticketingReminder : String? = null
    var sessionId : Long = 0
    var musicTime : String? = null
    var viewerIdList : MutableList<Long> = ArrayList()
    var receiver : String? = null
    var deliveryMobile : String? = null
    var deliveryAddress : String? = null
    var address : String? = null
    var deliveryTypes : List<Int> = ArrayList()
    /**
     * Starts at -1 rather than 0, so an unset pay type stays distinct from a pay type of 0.
     */
    var payType : Int = -1
    var refundSupported : Int = 0
    var ticketPrice : Double = 0.0
    var musicBackground : String? = null
    var title : String? = null
    var typeId : Long = 0
    var ticketsInfo : String? = null
}
