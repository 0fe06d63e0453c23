/*
 * Describes one interact group entry, with each property bound by Gson to its JSON key.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * The joinedNum key fills count. Only joinStatus is a var, so it can be changed on an existing
 * instance while every other property stays fixed.
 */
data class MusicInteract(
    @SerializedName("id")
    val id: Long,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("festivalInteractGroupId")
    val festivalInteractGroupId: String,
    @SerializedName("joinedNum")
    val count: Int,
    @SerializedName("createTime")
    val createTime: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("createUserId")
    val createUserId: Long,
    // 是否加入了群组
    @SerializedName("joinStatus")
    var joinStatus: Int

)
