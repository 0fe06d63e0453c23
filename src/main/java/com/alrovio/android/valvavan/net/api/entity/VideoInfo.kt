/*
 * Pairs video and cover strings from JSON; either may be null.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class VideoInfo(
        @SerializedName("cover")
        val cover: String?,
        @SerializedName("video")
        val video: String?
)
