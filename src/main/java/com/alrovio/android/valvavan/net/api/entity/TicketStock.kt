/*
 * Holds one stock record for a ticket type on one date and batch, with total, sales and available
 * counts and a price. Gson fills it from JSON, and the @SerializedName annotations map its
 * snake_case keys onto these properties.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality covers all ten fields, so two records that differ only in batchID are
 * not equal.
 */
data class TicketStock(
        @SerializedName("festival_id")
        val festivalID : String,
        @SerializedName("id")
        val id : String,
        @SerializedName("date_id")
        val dateID : String,
        @SerializedName("type_id")
        val typeID : String,
        @SerializedName("total_count")
        val totalCount : Int,
        @SerializedName("sales_count")
        val scalesCount : Int,
        @SerializedName("available_count")
        val availableCount : Int,
        @SerializedName("is_del")
        val isDel : Int,
        @SerializedName("price")
        val price : Int,
        @SerializedName("batch_id")
        val batchID : String
)
