/*
 * Gson maps each JSON key named in a SerializedName annotation onto the matching field of one
 * immutable item record. Only userTag, content, type and coverType are declared nullable.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Equality, hashing and copy come from the data class and compare all thirteen fields.
 */
data class Information(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("headImage")
    val headImage: String,
    @SerializedName("userTag")
    val userTag: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("type")
    val type: Int?,
    @SerializedName("coverUrl")
    val coverUrl: String,
    @SerializedName("coverType")
    val coverType: Int?,
    @SerializedName("isFollow")
    val isFollow: Boolean,
    @SerializedName("description")
    val description: String,
    @SerializedName("createTime")
    val createTime: Long
)
