/*
 * Holds one music listing item that Gson decodes from JSON, each property read from the key in its
 * @SerializedName.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implementing Serializable allows Java serialization of an instance; every property here is a
 * String or primitive.
 */
data class MusicLists(
    @SerializedName("address")
    val address: String,
    @SerializedName("brand")
    val brand: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("endTime")
    val endTime: Long,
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
) : Serializable
