/*
 * Gson-mapped model for one item with its author's details, where ids are Long and only content is
 * nullable.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * The false defaults for isCollection and isFollow apply when this is built in code. When Gson
 * parses JSON without those keys, the Boolean fields are also left false.
 */
data class Strategy(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String,
    @SerializedName("userId") val userId: Long,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("headImage") val headImage: String,
    @SerializedName("userTag") val userTag: String,
    @SerializedName("content") val content: String?,
    @SerializedName("type") val type: Int,
    @SerializedName("isCollection") val isCollection: Boolean = false,
    @SerializedName("isFollow") val isFollow: Boolean = false
)
