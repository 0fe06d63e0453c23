/*
 * Immutable data class that Gson fills from JSON, holding a user's profile, club, membership
 * level, follow state and badge fields.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key matches its property name. Gson builds such classes without running this
 * constructor, so a missing key leaves an Int at 0 and a Boolean false.
 */
data class PeopleInPlaying(
    @SerializedName("id")
    val id: Long,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("clubName")
    val clubName:String?,
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("headImage")
    val headImage: String?,
    @SerializedName("vipType")
    val vipType: Int,
    @SerializedName("vipLevel")
    val vipLevel: Int,
    @SerializedName("pointsLevel")
    val pointsLevel: Int,
    @SerializedName("followState")
    val followState: Int,
    @SerializedName("isBlackCard")
    val isBlackCard: Boolean,
    @SerializedName("isFavourite")
    val isFavourite: Boolean,
    @SerializedName("headImageAuth")
    val headImageAuth: Int?,
    @SerializedName("officialType")
    val officialType: Int?,//授权图标 1-官方认证
    @SerializedName("associationType")
    val associationType:Int?//俱乐部会员
)
