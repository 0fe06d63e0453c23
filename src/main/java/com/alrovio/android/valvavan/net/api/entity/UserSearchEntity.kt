/*
 * Describes one user returned by search; every field has a default, so an instance can be built
 * from no arguments or from partial data.
 */
package com.alrovio.android.valvavan.net.api.entity

/**
 * followStatus is the only var and the only non-null field, starting at 0 and changeable after
 * construction; the other fields default to null.
 */
data class UserSearchEntity(
    val amout: Double? = null,
    val avatar: String? = null,
    val birthday: String? = null,
    val card_status: Int? = null,
    val city_id: Int? = null,
    val city_name: String? = null,
    val pro_id: Int? = null,
    val pro_name: String? = null,
    val fans_count: Int? = null,
    val favorite_count: Int? = null,
    val group_count: Int? = null,
    val id: Long? = null,
    val introduce: String? = null,
    val nickname: String? = null,
    val phone: String? = null,
    val point: Int? = null,
    val realname: String? = null,
    val sex: Int? = null,
    val user_level: Int? = null,
    val pointsLevel: Int? = null,
    val user_type: Int? = null,
    val username: String? = null,
    val vip_status: Int? = null,
    val officialType: Int? = null,
    var followStatus: Int = 0,
    val headImage: String? = null
)
