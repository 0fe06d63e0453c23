package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.entity.PersonalPublishEntity

/**
 * Several properties differ from their JSON keys, for example hotClubList fills hotStore and
 * hotActivityList fills actionStore. Every list is nullable, so an absent key yields null rather
 * than empty.
 */
data class NightClubResp(
    @SerializedName("bannerList")
    val bannerEntities: List<BannerEntity>?,
    @SerializedName("groupList")
    val groupList: List<GroupEntity>?,
    @SerializedName("hotClubList")
    val hotStore: List<NightClubEntity>?,
    @SerializedName("hotActivityList")
    val actionStore: List<ActivityEntity>?,
    @SerializedName("nearClub")
    val nearClub: NightClubEntity?,
    @SerializedName("personInNearClub")
    var personInNearClub:List<PersonalPublishEntity>?)
