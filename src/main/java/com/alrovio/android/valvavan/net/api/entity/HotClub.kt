/*
 * Models one club record that Gson reads from snake_case JSON keys, keeping the status, flag and
 * business-hour fields as raw Int values.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Because this is a data class, two clubs compare equal only when all twelve properties match.
 */
data class HotClub(
    @SerializedName("id")
    val id: String,
    @SerializedName("city_id")
    val cityID: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("business_hours_start")
    val businessHoursStart: Int,
    @SerializedName("business_hours_end")
    val businessHoursEnd: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("is_hot")
    val isHot: Int,
    @SerializedName("is_del")
    val isDel: Int,
    @SerializedName("sum_info")
    val sumInfo: String,
    @SerializedName("tags")
    val tags: String,
    @SerializedName("today_order_count")
    val todayOrderCount: Int,
)
