/*
 * Gson maps a group's basic info from JSON onto this record, renaming snake_case and run-together
 * keys such as createtime to camelCase properties.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * joinType, type, mute, searchable, privateChat, isDel and historyMessage stay as the raw integers
 * that were sent, and nothing here interprets them; gid and id come from separate keys.
 */
data class GroupBasicInfo(
    @SerializedName("owner")
    val owner: String,
    @SerializedName("createtime")
    val createTime: String,
    @SerializedName("join_type")
    val joinType: Int,
    @SerializedName("gid")
    val gid: String,
    @SerializedName("mute")
    val mute: Int,
    @SerializedName("portrait")
    val portrait: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("searchable")
    val searchable: Int,
    @SerializedName("max_member_count")
    val maxMemberCount: Int,
    @SerializedName("private_chat")
    val privateChat: Int,
    @SerializedName("extra")
    val extra: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("is_del")
    val isDel: Int,
    @SerializedName("history_message")
    val historyMessage: Int,
    @SerializedName("id")
    val id: String,
    @SerializedName("member_count")
    val memberCount: Int
)
