/*
 * Holds one nightclub activity: its club, title, cover, start and end times, want-to-go and
 * favorite state, ticket status and quantity limit, tags, musicians and videos.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.alrovio.android.valvavan.entity.MusicianList

/**
 * Every property is var, and only id is non-nullable.
 */
data class NightActionEntity(
    var id :Long ,
    var nightclubId:Long?,
    var nightclubName: String?,
    var wantToGoPersons: Int = 0,
    var isWantToGo: Boolean = false,
    var title: String?,
    var cover: String?,
    var introduction: String?,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var tips: String? = null,
    var isFavorite: Boolean =false,
    var ticketStatus: Int = 0,
    var quantityLimit:Int = 0,
    var tagList: List<String>?,
    var musicianList: List<MusicianList>?,
    var videoUrlList:List<VideoInfo>?)
