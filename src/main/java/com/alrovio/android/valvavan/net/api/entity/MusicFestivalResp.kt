/*
 * Bundles one response of banners, groups, festival lists and interact groups. Each list is bound
 * by Gson to the JSON key in its @SerializedName.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import com.alrovio.android.valvavan.entity.GroupEntity

data class MusicFestivalResp(
    @SerializedName("bannerList")
    val bannerList: List<MusicBanner>,
    @SerializedName("groupList")
    val groupList: List<GroupEntity>,
    @SerializedName("festivalListList")
    val festivalListList: List<FestivalListList>,
    @SerializedName("interactGroupList")
    val interactGroupList: List<MusicInteract>
)
