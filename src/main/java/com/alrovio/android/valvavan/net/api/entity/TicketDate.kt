/*
 * Gson-mapped date entry of a festival, linked to its festival by festival_id.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Start and end dates stay raw Strings, so any parsing or comparison is left to callers.
 */
data class TicketDate(
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("festival_id")
    val festivalID: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("date_type")
    val dateType: Int,
    @SerializedName("is_del")
    val isDel: Int,
    @SerializedName("name")
    val name: String
)
