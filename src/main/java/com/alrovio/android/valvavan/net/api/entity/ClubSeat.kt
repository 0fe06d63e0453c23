/*
 * Pairs a seat picture with an optional list of ServiceList contacts; both are var, so they can be
 * reassigned after creation.
 */
package com.alrovio.android.valvavan.net.api.entity

data class ClubSeat(
    var seatPicture: String?,
    var servicerList: List<ServiceList>?
){
    data class ServiceList(
        var chatId: Long,
        var nickname: String?,
        var headImage: String?,
        var telephone: String?
    )
}
