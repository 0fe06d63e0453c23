/*
 * Holds a user's basic profile that Gson fills from JSON; counts, follow state, sex and VIP values
 * stay raw integers.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Unannotated fields such as point and isBlank match JSON keys spelled exactly like the property.
 */
data class PersonalBasicEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("fans_count")
    val fanCount: Int,
    @SerializedName("followState")
    val isFollow: Int,
    @SerializedName("introduce")
    val introduce: String,
    @SerializedName("follow_count")
    val followCount: Int,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("weibo_count")
    val weiboCount: Int,
    val point: Int,
    val userLevel: Int,
    val vipStatus: Int,
    val vipType: Int,
    val isBlank: Boolean
)
