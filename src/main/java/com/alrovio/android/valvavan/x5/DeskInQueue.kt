/*
 * Queued desk record that Gson reads from the JSON keys booking_type, bll_id and info.
 */
package com.alrovio.android.valvavan.x5

import com.google.gson.annotations.SerializedName

data class DeskInQueue (
    // 类型
    @SerializedName("booking_type")
    val type: String,

    // 包间ID
    @SerializedName("bll_id")
    val bllID: String,

    // 描述
    @SerializedName("info")
    val info: String
)
