/*
 * Describes one festival record parsed from JSON by Gson. Each property is bound to its JSON key
 * through @SerializedName, so a property can be renamed freely, but editing an annotation string
 * changes which key is read. The record nests lists of RelativeFestival and TagInfo, and keeps
 * dates, coordinates and flags as raw strings and ints.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their keys (festival_name→name, festival_info→sumInfo,
 * is_red→idRed, tag_info→info), so look up the key when matching server fields. Gson fills fields
 * by reflection, so a key missing from the JSON can leave a non-null property null.
 */
data class MusicItemInfo(
    @SerializedName("id")
    val id: String,
    @SerializedName("city_id")
    val cityID: Int,
    @SerializedName("festival_name")
    val name: String,
    @SerializedName("festival_info")
    val sumInfo: String,
    @SerializedName("festival_brand")
    val brand: String,
    @SerializedName("festival_style")
    val style: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("festival_content")
    val content: String,
    @SerializedName("is_hot")
    val isHot: Int,
    @SerializedName("price")
    val price: Int,
    @SerializedName("tags")
    val tags: String,
    @SerializedName("longitude")
    val lng: String,
    @SerializedName("latitude")
    val lat: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("tel")
    val telephone: String,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("ticket_type")
    val ticketType: Int,
    @SerializedName("ticket_address")
    val ticketAddress: String,
    @SerializedName("freight_fee")
    val freightFee: Int,
    @SerializedName("festival_status")
    val festivalStatus: Int,
    @SerializedName("is_del")
    val isDel: Int,
    @SerializedName("bg_pic")
    val bgPic: String,
    @SerializedName("max_count")
    val maxCount: Int,
    @SerializedName("is_red")
    val idRed: Int,
    @SerializedName("distance")
    val distance: Int,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("relate_festival")
    val relates: List<RelativeFestival>,
    @SerializedName("festival_date")
    val festivalDate: String,
    @SerializedName("tag_info")
    val info: List<TagInfo>
)
