/*
 * Holds one VIP plan as Gson reads it from JSON, mapping snake_case keys such as original_price
 * and vip_level onto properties.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson skips this constructor, so a missing key leaves a String null and a number 0.
 */
data class VipEntity(
    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("month")
    val month: Int,

    @SerializedName("price")
    val price: Float,

    @SerializedName("original_price")
    val originalPrice: Float,

    @SerializedName("price_ios")
    val iosPrice: Float,

    @SerializedName("memo")
    val memo: String,

    @SerializedName("sort")
    val sort: Int,

    @SerializedName("is_del")
    val idDel: Int,

    @SerializedName("cover")
    val cover: String,

    @SerializedName("vip_level")
    val level: Int

)
