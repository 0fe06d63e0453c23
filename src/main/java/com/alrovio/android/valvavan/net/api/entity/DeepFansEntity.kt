/*
 * Describes a user record with profile, membership, location and counter fields, which Gson fills
 * from JSON by mapping snake_case keys to camelCase properties through SerializedName.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * There is no no-arg constructor, so Gson builds this class without calling one; a key missing
 * from the JSON leaves a non-null String as null and an Int, Long or Float as zero. Location comes
 * as separate province, city and county id and name pairs.
 */
data class DeepFansEntity(
        @SerializedName("id")
        val id: Long,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("nickname")
        val nickName: String,
        @SerializedName("realname")
        val realName: String,
        @SerializedName("sex")
        val sex: Int,
        @SerializedName("introduce")
        val introduce: String,
        @SerializedName("avatar")
        val avatar: String,
        @SerializedName("vip_status")
        val vipStatus: Int,
        @SerializedName("card_status")
        val cardStatus: Int,
        @SerializedName("user_level")
        val userLevel: Int,
        @SerializedName("point")
        val point: Int,
        @SerializedName("user_type")
        val userType: Int,
        @SerializedName("city_id")
        val cityID: Int,
        @SerializedName("city_name")
        val cityName: String,
        @SerializedName("pro_id")
        val proID: Int,
        @SerializedName("pro_name")
        val proName: String,
        @SerializedName("county_id")
        val countyID: Int,
        @SerializedName("county_name")
        val countyName: String,
        @SerializedName("fans_count")
        val fansCount: Int,
        @SerializedName("favorite_count")
        val favoriteCount: Int,
        @SerializedName("amout")
        val amount: Float,
        @SerializedName("group_count")
        val groupCount: Int
)
