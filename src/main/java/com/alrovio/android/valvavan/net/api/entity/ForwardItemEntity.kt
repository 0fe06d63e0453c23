/*
 * Gson maps one JSON object onto this record, binding each property to the snake_case key named in
 * its annotation.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * sex and userType stay as the raw integer codes that arrive in the JSON.
 */
data class ForwardItemEntity(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("pub_str")
    val pubStr: String,
    @SerializedName("pub_time")
    val pubTime: String,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("user_type")
    val userType: Int
)
