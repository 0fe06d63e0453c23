/*
 * Models a festival record that Gson reads from JSON.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field except id is nullable, and the "name" key fills addressName rather than
 * festivalName.
 */
data class HotFestival(
    @SerializedName("id")
    val id: String,
    @SerializedName("festival_name")
    val festivalName: String?,
    @SerializedName("festival_info")
    val info: String?,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("name")
    val addressName: String?
)
