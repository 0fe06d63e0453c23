/*
 * Carries one musician record decoded by Gson, mapping each JSON key named in @SerializedName onto
 * a property.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Text fields are nullable, so a JSON null for them arrives as null; the numeric ids and counts
 * are not nullable.
 */
data class MusicianHot(
        @SerializedName("id")
        val id: Long,
        @SerializedName("realName")
        val realName: String?,
        @SerializedName("nickname")
        val nickname: String?,
        @SerializedName("headImage")
        val headImage: String?,
        @SerializedName("tag")
        val tag: String?,
        @SerializedName("introduce")
        val introduce: String?,
        @SerializedName("priority")
        val priority: Int,
        @SerializedName("userId")
        val userId: Long,
        @SerializedName("recentActivityCount")
        val recentActivityCount: Int
)
