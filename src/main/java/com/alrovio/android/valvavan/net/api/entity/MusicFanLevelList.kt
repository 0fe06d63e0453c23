/*
 * Gson fills these fan-level fields by their annotated keys. Four of them are nullable.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson does not apply the default of 0 for associationType, because not every parameter has a
 * default, so a missing key leaves it null.
 */
data class MusicFanLevelList(
    @SerializedName("id")
    val id: Long,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("headImageAuth")
    val headImageAuth: Int?,
    @SerializedName("officialType")
    val officialType: Int?,
    @SerializedName("isFavourite")
    val isFavourite: Boolean?,
    @SerializedName("associationType")
    val associationType: Int? = 0
)
