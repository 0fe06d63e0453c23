/*
 * Gson-mapped record for one message row, with each property read from the JSON key of the same
 * name.
 */
package com.valvavan.timsdk.entity

import com.google.gson.annotations.SerializedName

data class TestEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("sumInfo")
    val sumInfo: String,
    @SerializedName("brand")
    val brand: String,
    @SerializedName("time")
    val time: String
)
