/*
 * Holds one city entry parsed by Gson, with capitalLetter read into fChar and cityCode read into
 * id.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * isHot is read as a JSON boolean, while is_del arrives as an integer.
 */
data class CityEntity(
    @SerializedName("capitalLetter")
    val fChar: String,
    @SerializedName("isHot")
    val isHot: Boolean,
    @SerializedName("cityName")
    val name: String,
    @SerializedName("is_del")
    val isDel: Int,
    @SerializedName("cityCode")
    val id: String,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("hot_key")
    val hot_key: String
)
