/*
 * Gson-mapped model for one sort option, where every field, including sort_order, is a String.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class SortEntity(
    @SerializedName("item_value") val itemValue: String,
    @SerializedName("item_text") val itemText: String,
    @SerializedName("sort_order") val sortOrder: String,
    @SerializedName("id") val id: String)
