/*
 * Represents one blog-style entry parsed by Gson, with blog_cover, blog_info, classify_id and
 * classify_title read into shorter property names.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * All seven properties are non-null Strings, though Gson does not check that.
 */
data class CoachPlayingEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("blog_cover")
    val cover: String,
    @SerializedName("classify_id")
    val classID: String,
    @SerializedName("blog_info")
    val desc: String,
    @SerializedName("classify_title")
    val label: String,
    @SerializedName("blog_name")
    val name: String
)
