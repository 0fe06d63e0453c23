package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * The name idDel is read from "is_del". The tags string and the tagInfo
 * list come in as separate keys and are never derived from each other here. If a key is absent,
 * Gson leaves the field null even when its type is non-null.
 */
data class RecentFestival(
    @SerializedName("id")
    val id: String,
    @SerializedName("festival_name")
    val festivalName: String,
    @SerializedName("festival_info")
    val festivalInfo: String,
    @SerializedName("festival_brand")
    val festivalBrand: String,
    @SerializedName("festival_style")
    val festivalStyle: String,
    @SerializedName("festival_content")
    val festivalContent: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("is_hot")
    val isHot: Int,
    @SerializedName("festival_status")
    val festivalStatus: Int,
    @SerializedName("is_del")
    val idDel: Int,
    @SerializedName("price")
    val price: Int,
    @SerializedName("tags")
    val tags: String,
    @SerializedName("tag_info")
    val tagInfo: List<TagInfo>
)
