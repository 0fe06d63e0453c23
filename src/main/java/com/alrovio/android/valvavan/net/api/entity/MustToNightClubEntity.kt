/*
 * Describes one store entry from the store_data array, decoded by Gson from snake_case JSON keys
 * into camelCase properties.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Here id is a String but city_id and both business-hour fields are Ints; Gson parses each key
 * against these declared types.
 */
data class MustToNightClubEntity(
    @SerializedName("id")
    val id:String,
    @SerializedName("city_id")
    val cityID:Int,
    @SerializedName("name")
    val name:String,
    @SerializedName("cover")
    val cover:String,
    @SerializedName("business_hours_start")
    val businessHoursStart:Int,
    @SerializedName("business_hours_end")
    val businessHoursEnd:Int,
    @SerializedName("status")
    val status:Int,
    @SerializedName("is_hot")
    val isHot:Int,
    @SerializedName("is_del")
    val isDel:Int,
    @SerializedName("tags")
    val tags:String,
    @SerializedName("sum_info")
    val sumInfo:String,
    @SerializedName("today_order_count")
    val todayOrderCount:Int
)
