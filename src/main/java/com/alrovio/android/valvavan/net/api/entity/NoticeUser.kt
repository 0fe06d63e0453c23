/*
 * Holds one user record from a JSON notice response; Gson builds it by reflection and matches each
 * property to the key in its SerializedName rather than to the Kotlin name, so renaming a property
 * leaves the wire format unchanged.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Keys mix styles, such as nickName beside vip_status, and amout and amount are two distinct keys
 * read as Float and Int, so each key must stay exactly as spelled.
 */
data class NoticeUser (
    @SerializedName("id") val id: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("nickName") val nickname: String,
    @SerializedName("realname") val realname: String,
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
    @SerializedName("fans_count") val fansCount: Int, // 粉丝数
    @SerializedName("favorite_count") val favoriteCount: Int, // 点赞数
    @SerializedName("amout") val amout: Float,
    @SerializedName("amount") val amount: Int,
    @SerializedName("group_count") val groupCount: Int // 群组数
)
