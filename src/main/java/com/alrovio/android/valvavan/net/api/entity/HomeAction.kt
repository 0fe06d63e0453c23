/*
 * Gson maps one home-screen activity entry from JSON, reading each key under the same name as its
 * property.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Only cover is nullable, and startTime is kept as a raw Long.
 */
data class HomeAction(
    @SerializedName("id")
    val id: Long,
    /**
     * 活动类型
     */
    @SerializedName("type")
    val type: Int,
    /**
     * 活动发布者
     */
    @SerializedName("vendorName")
    val vendorName: String,
    /**
     * 活动名称
     */
    @SerializedName("title")
    val title: String,
    /**
     * 活动封面
     */
    @SerializedName("cover")
    val cover: String?,
    /**
     * 活动开始时间
     */
    @SerializedName("startTime")
    val startTime: Long,
    /**
     * 推荐程度
     */
    @SerializedName("recommendLevel")
    val recommendLevel: Int
)
