/*
 * Models a musician record that Gson reads from JSON and that is marked Serializable, so an
 * instance can go through Java serialization, for example as a Bundle extra.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only musicianDesc is nullable, and the "fcount" key fills fCount.
 */
data class HotMusician(
    @SerializedName("id")
    val id: String,
    @SerializedName("musician_name")
    val musicianName: String,
    @SerializedName("musician_cover")
    val musicianCover: String,
    @SerializedName("musician_info")
    val musicianInfo: String,
    @SerializedName("classify_id")
    val classifyID: String,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("is_del")
    val isDel: Int,
    @SerializedName("is_follow")
    val isFollow: Int,
    @SerializedName("musician_desc")
    val musicianDesc: String?,
    @SerializedName("fcount")
    val fCount: Int,
):Serializable
