/*
 * Describes one ticket type of a festival, with its name, price and an Int delete flag, read from
 * the JSON keys named below.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class TicketType(
        @SerializedName("type_name")
        val typeName : String,
        @SerializedName("type_price")
        val price : Int,
        @SerializedName("festival_id")
        val festivalID : String,
        @SerializedName("id")
        val id : String,
        @SerializedName("id_del")
        val isDel : Int
)
