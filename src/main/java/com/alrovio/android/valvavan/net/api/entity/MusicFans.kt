/*
 * Holds one fan's user profile from the network. Gson binds each property to the JSON key named in
 * its @SerializedName, not to the property's own name.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Because the keys drive the mapping, "sex" fills isMale and "vip_status" fills status. Renaming a
 * property is harmless, but editing an annotation string changes which JSON field is read.
 */
data class MusicFans(
    @SerializedName("id")
    val id: Long,
    @SerializedName("phone") // 手机号
    val phone: String,
    @SerializedName("username")
    val userName: String,
    @SerializedName("nickname") // 昵称
    val nickName: String,
    @SerializedName("realname")   // 真实姓名
    val realName: String,
    @SerializedName("sex")  // 性别
    val isMale: Int,
    @SerializedName("introduce")
    val introduce: String,
    @SerializedName("avatar")  // 头像地址
    val avatar: String,
    @SerializedName("vip_status")
    val status: Int,  // 是否是vip
    @SerializedName("point")
    val point: Int,  // 积分
    @SerializedName("card_status")
    val cardStatus: Int,    // 是否实名
    @SerializedName("user_level")
    val userLevel: Int,   // 用户等级
    @SerializedName("user_type")
    val userType: Int
)
