/*
 * Gson-mapped tag record whose property names differ from the JSON keys: the key "name" fills tag,
 * "is_del" fills idDel and "tag_pic" fills pic.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Only id is numeric; every other field, sort included, is held as a String.
 */
data class TagEntity(
    @SerializedName("id")
    val id: Long,
    @SerializedName("classify_id")
    val classifyID: String,
    @SerializedName("name")
    val tag: String,
    @SerializedName("tag_type")
    val tagType: String,
    @SerializedName("tag_status")
    val tagStatus: String,
    @SerializedName("sort")
    val sort: String,
    @SerializedName("is_del")
    val idDel: String,
    @SerializedName("tag_pic")
    val pic: String
)
