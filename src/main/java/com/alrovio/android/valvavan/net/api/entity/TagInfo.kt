/*
 * Gson-mapped tag record that reads its text from the key "tag" rather than "name", keeping id as
 * a String and numeric fields as Int.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Only tagType and isDel are nullable, so a JSON null for those two is expected.
 */
data class TagInfo (
    @SerializedName("id")
    val id: String,
    @SerializedName("classify_id")
    val classifyID: String,
    @SerializedName("tag")
    val tag: String,
    @SerializedName("tag_status")
    val tagStatus: Int,
    @SerializedName("tag_type")
    val tagType: Int?,
    @SerializedName("is_del")
    val isDel: Int?,
    @SerializedName("sort")
    val Sort: Int,
    @SerializedName("tag_pic")
    val tagPic: String
)
