/*
 * Gson fills this data class from one JSON comment record, binding each property to the snake_case
 * key named in its SerializedName annotation; CommentEntity holds a list of these as its rows.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * commend_count and common_count are separate keys feeding separate counts, and commonTime and
 * commonTimeStr also come from two keys.
 */
data class CommentItemEntity(
    @SerializedName("nickname")
    val nickname:String,
    @SerializedName("commend_count")
    val commendCount:Int,
    @SerializedName("common_count")
    val commonCount:Int,
    @SerializedName("common")
    val common:String,
    @SerializedName("sex")
    val sex:Int,
    @SerializedName("is_commend")
    val isCommend:Int, // 是否赞过该评论
    @SerializedName("common_time")
    val commonTime:String,
    @SerializedName("common_time_str")
    val commonTimeStr:String,
    @SerializedName("id")
    val id:String,
    @SerializedName("last_common_user")
    val lastCommonUser:String,
    @SerializedName("weibo_id")
    val weiboID:String,
    @SerializedName("avatar")
    val avatar:String

)
