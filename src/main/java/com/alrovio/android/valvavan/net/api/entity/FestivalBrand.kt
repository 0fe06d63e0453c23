/*
 * Describes a brand record that Gson reads from JSON, with a sort order and two optional flags.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * isHot and isDel are nullable, so an absent key reads as null, not zero.
 */
data class FestivalBrand(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("cover")
        val cover: String,
        @SerializedName("info")
        val info: String,
        @SerializedName("sort")
        val sort: Int,
        @SerializedName("is_hot")
        val isHot: Int?,
        @SerializedName("is_del")
        val isDel: Int?)
