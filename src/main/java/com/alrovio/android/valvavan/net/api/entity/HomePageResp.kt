/*
 * Describes the home page response, which Gson fills by matching each SerializedName key to a list
 * of entity objects.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import com.alrovio.android.valvavan.entity.GroupEntity

/**
 * Some keys differ from the property names, such as "group" for homeGroup, and the "game" list
 * reuses the BannerEntity type.
 */
data class HomePageResp(
    @SerializedName("banner")
    val bannerEntity: List<BannerEntity>,
    @SerializedName("information")
    val information: List<Information>,
    @SerializedName("group")
    val homeGroup: List<GroupEntity>,
    @SerializedName("homeAction")
    val homeAction: List<HomeAction>,
    @SerializedName("brand")
    val brand: List<Brand>,
    @SerializedName("game")
    val game: List<BannerEntity>,
    @SerializedName("strategy")
    val strategy: List<Strategy>
)
