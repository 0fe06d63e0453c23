package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * 通用排队机接口数据结构
 *
 */
data class CommonQueue(
    /**
     * 排队机id
     */
    @SerializedName("id")
    val id: String,
    /**
     * 排队机商家id
     */
    @SerializedName("store_id")
    val storeID: String,
    /**
     * 商家头像
     */
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("queue_status")
    val status: Int,
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("queue_no")
    val queueNO: String,
    @SerializedName("queue_timespamp")
    val timestamp: Long,
    @SerializedName("user_name")
    val userName: String?,
    @SerializedName("user_no")
    val userNO: String
)
