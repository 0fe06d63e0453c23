/*
 * Desk record that Gson fills from the JSON keys date, desk_id, activity_id and info through
 * SerializedName.
 */
package com.alrovio.android.valvavan.x5

import com.google.gson.annotations.SerializedName

data class BidingDesk (
    // 日期戳
    @SerializedName("date")
    val date: String,

    // 桌并ID
    @SerializedName("desk_id")
    val deskID: String,

    // 活动ID
    @SerializedName("activity_id")
    val aID: String,

    // 描述
    @SerializedName("info")
    val info: String
)
