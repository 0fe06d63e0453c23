/*
 * Gson fills this from JSON with a festival's id, name and three dates, kept as strings that are
 * never parsed here.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class RelativeFestival(
    @SerializedName("id")
    val id: String,
    @SerializedName("festival_name")
    val name: String,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("festival_date")
    val festivalDate: String
)
