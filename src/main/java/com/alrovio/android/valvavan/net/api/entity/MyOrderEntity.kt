/*
 * Holds an order record whose JSON key is_order fills isExist, kept as an integer.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class MyOrderEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("is_order")
    val isExist: Int,
    @SerializedName("type")
    val type: Int)
