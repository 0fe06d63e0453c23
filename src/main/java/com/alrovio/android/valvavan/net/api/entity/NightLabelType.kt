package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * @PackageName : com.alrovio.android.valvavan.net.api.entity
 */
data class NightLabelType(
    @SerializedName("item_value")
    val itemValue: String,//酒吧类型id
    @SerializedName("item_text")
    val itemText: String,
    @SerializedName("sort_order")
    val Sort: Int,
    @SerializedName("id")
    val id: String
)
