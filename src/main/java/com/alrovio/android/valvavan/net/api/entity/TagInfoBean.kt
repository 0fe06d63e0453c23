/*
 * Gson-mapped tag record whose snake_case property names match the JSON keys one for one.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Unlike TagInfo, tag_type and is_del are non-null Int here.
 */
data class TagInfoBean(
    @SerializedName("id")
    val id: String,
    @SerializedName("classify_id")
    val classify_id: String,
    @SerializedName("tag")
    val tag: String,
    @SerializedName("tag_type")
    val tag_type: Int,
    @SerializedName("tag_status")
    val tag_status: Int,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("is_del")
    val is_del: Int,
    @SerializedName("tag_pic")
    val tag_pic: String
)
