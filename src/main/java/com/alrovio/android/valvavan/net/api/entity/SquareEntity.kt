/*
 * Gson-mapped user profile record that pairs each snake_case JSON key with a camelCase property,
 * with location given as pro, city and county id/name pairs.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Flags such as is_follow, vip_status and card_status arrive as Int rather than Boolean. The types
 * are non-null, but Gson fills fields reflectively, so a missing key can still leave a null
 * reference.
 */
data class SquareEntity(
    @SerializedName("id") val id: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("nickname") val nickName: String,
    @SerializedName("realname") val realName: String,
    @SerializedName("sex") val sex: Int,
    @SerializedName("introduce") val introduce: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("vip_status") val vipStatus: Int,
    @SerializedName("card_status") val cardStatus: Int,
    @SerializedName("user_level") val userLevel: Int,
    @SerializedName("point") val point: Int,
    @SerializedName("user_type") val userType: Int,
    @SerializedName("city_id") val cityID: Int,
    @SerializedName("city_name") val cityName: String,
    @SerializedName("pro_id") val proID: Int,
    @SerializedName("pro_name") val proName: String,
    @SerializedName("county_id") val countyID: Int,
    @SerializedName("county_name") val countyName: String,
    @SerializedName("fans_count")val fansCount: Int,
    @SerializedName("favorite_count")val favoriteCount: Int,
    @SerializedName("amout") val amount: Float,
    @SerializedName("is_follow") val isFollow: Int
)
