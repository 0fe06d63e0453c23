/*
 * Groups one search response into four result lists, which Gson fills from the JSON keys festival,
 * musician, store and user.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import com.alrovio.android.valvavan.entity.NightClubEntity

data class SearchEntity(
    @SerializedName("festival")
    val festival: List<MusicItemInfo>,
    @SerializedName("musician")
    val musician: List<HotMusician>,
    @SerializedName("store")
    val store: List<NightClubEntity>,
    @SerializedName("user")
    val user: List<UserSearchEntity>
)
