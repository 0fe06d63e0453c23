/*
 * Gson fills each banner field from the JSON key named in its annotation; none is nullable.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class MusicBanner(
    @SerializedName("id")
    val id: Long,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("coverUrl")
    val coverUrl: String,
    @SerializedName("sort")
    val sort: Int
)
