/*
 * Gson fills one classification, together with its tag list, from JSON.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * code and id carry no annotation, so Gson reads them from keys matching their property names.
 */
data class GetClassWithTagsResp(
    val code: Long,
    val id: Long,
    @SerializedName("name")
    val classifyName: String,
    @SerializedName("classify_cover")
    val classifyCover: String,
    @SerializedName("classify_sort")
    val classifySort: String,
    @SerializedName("tags")
    val tags: List<TagEntity>
)
