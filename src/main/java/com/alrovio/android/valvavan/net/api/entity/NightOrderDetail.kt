/*
 * Gson maps one order's JSON record onto NightOrderDetail, with each @SerializedName giving the
 * snake_case key that fills the matching camelCase property.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection rather than through this constructor, so a key missing
 * from the JSON leaves its property null or zero despite the non-null types. As a data class, two
 * instances are equal only when all 21 properties match.
 */
data class NightOrderDetail(
    @SerializedName("store_id")
    val storeID: String,
    @SerializedName("order_type")
    val orderType: Int,
    @SerializedName("pay_type")
    val payType: Int,
    @SerializedName("is_del")
    val isDel: Int,
    @SerializedName("price")
    val price: Int,
    @SerializedName("desk_info")
    val deskInfo: String,
    @SerializedName("user_id")
    val userID: String,
    @SerializedName("group_id")
    val groupID: String,
    @SerializedName("order_status")
    val orderStatus: Int,
    @SerializedName("order_date")
    val orderDate: String,
    @SerializedName("op_date")
    val opDate: String,
    @SerializedName("user_sex")
    val userSex: Int,
    @SerializedName("service_user_id")
    val serviceUserID: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("telephone")
    val telephone: String,
    @SerializedName("store_tel")
    val storeTel: String,
    @SerializedName("desktop_id")
    val desktopID: String,
    @SerializedName("min_amount")
    val minAmount: Int,
    @SerializedName("service_name")
    val serviceName: String,
    @SerializedName("user_name")
    val userName: String,
    @SerializedName("id")
    val id: String
)
