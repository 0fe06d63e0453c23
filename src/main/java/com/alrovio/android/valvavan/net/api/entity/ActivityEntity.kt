/*
 * Holds one activity as Gson reads it from JSON, each property bound to the key named in its
 * SerializedName annotation.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Only cover may be null; startTime and endTime are plain Long values, and the activity links to
 * its nightclub only through nightclubId.
 */
data class ActivityEntity(
    @SerializedName("id")
    val id: Long,
    @SerializedName("nightclubId")
    val nightclubId: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("endTime")
    val endTime: Long,
    @SerializedName("introduction")
    val introduction: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("poster")
    val poster: String,
    @SerializedName("startTime")
    val startTime: Long,
    @SerializedName("tips")
    val tips: String
)
