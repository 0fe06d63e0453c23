/*
 * Gson fills this from JSON as one type entry: a value, its display text, a sort order and an icon
 * number.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class RecType(
    @SerializedName("item_value")
    val itemValue: String,
    @SerializedName("item_text")
    val itemText: String,
    @SerializedName("sort_order")
    val SortOrder: Int,
    @SerializedName("id")
    val id: String,
    @SerializedName("icon")
    val icon: Int
)
