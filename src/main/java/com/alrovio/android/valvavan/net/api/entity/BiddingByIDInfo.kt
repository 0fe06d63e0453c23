/*
 * Carries the header of a bidding lookup: its prices, activity title, desktop name, finish time
 * and string id.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * The finish time arrives twice, as text under finish_time and as a Long under the key
 * finish_timespamp, which must match the JSON exactly as written.
 */
data class BiddingByIDInfo(
    @SerializedName(value = "min_price")
    val minPrice:Int,
    @SerializedName(value = "range_price")
    val rangePrice:Int,
    @SerializedName(value = "activity_title")
    val ActivityTitle:String,
    @SerializedName(value = "desktop_name")
    val desktopName:String,
    @SerializedName(value = "finish_time")
    val finishTime:String,
    @SerializedName(value = "finish_timespamp")
    val timestamp:Long,
    @SerializedName(value = "id")
    val id:String
    )
