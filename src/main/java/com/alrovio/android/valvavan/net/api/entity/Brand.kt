package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 *
 * [Brand]品牌信息列表的Bean类
 *
 */
data class Brand(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("tag") val tag: String,

    /**
     * basic infomation
     */
    @SerializedName("introduce") val introduce: String,
    @SerializedName("logo") val logo: String,
    @SerializedName("cover") val cover: String,
    @SerializedName("priority") val priority: Int,

    /**
     * assign information
     */
    @SerializedName("userId") val userId: Long, //Brand绑定的用户id
    @SerializedName("fansGroup") val fansGroup: String
)
