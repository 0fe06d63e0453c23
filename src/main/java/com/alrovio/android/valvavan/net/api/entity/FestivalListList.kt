/*
 * Describes one festival list entry that Gson reads from JSON, whose camelCase keys match the
 * property names.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * startTime arrives as a number while endTime stays a string, so comparing them needs a
 * conversion; prices are whole numbers.
 */
data class FestivalListList(
        @SerializedName("address")
        val address: String,
        @SerializedName("brand")
        val brand: String,
        @SerializedName("cover")
        val cover: String,
        @SerializedName("endTime")
        val endTime: String,
        @SerializedName("id")
        val id: Long,
        @SerializedName("maxPrice")
        val maxPrice: Int,
        @SerializedName("minPrice")
        val minPrice: Int,
        @SerializedName("startTime")
        val startTime: Long,
        @SerializedName("ticketStatus")
        val ticketStatus: Int,
        @SerializedName("title")
        val title: String
)
