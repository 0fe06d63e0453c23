package com.valvavan.csly.entity

/**
 * Contact row that carries an IM id next to the user id.
 */
data class ContactEntity(
    val userId: Long,// id
    val imId: String,// IM id
    val nickname: String,// 昵称
    val gender: Int,// 性别
    val headImage: String,// 头像
    val type: Int// 类型
)
