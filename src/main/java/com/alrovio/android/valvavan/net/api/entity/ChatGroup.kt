/*
 * Describes a chat group decoded from JSON, with groupId, groupName and faceUrl read into id, name
 * and cover.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Only id and name are non-nullable, so callers must handle the other values being missing.
 */
data class ChatGroup(
    @SerializedName("groupId")
    val id: String,
    @SerializedName("groupName")
    val name: String,
    @SerializedName("faceUrl")
    val cover: String?,
    @SerializedName("iconList")
    val iconList: List<String>?,
    @SerializedName("ownerId")
    val ownerId: String?,
    @SerializedName("createTime")
    val createTime: Long?,
    @SerializedName("memberNum")
    val memberNum: Int?
)
