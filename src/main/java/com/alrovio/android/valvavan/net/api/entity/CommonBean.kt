/*
 * Gson reads a settings object into this class, and each dotted key such as common.district.cities
 * is matched as one literal key, not a nested path.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import com.valvavan.csly.entity.CustomerInfo

/**
 * Properties typed with ? may be null; Gson can still leave the others null when their key is
 * absent.
 */
data class  CommonBean(
    @SerializedName("common.district.cities") var cities: List<CityEntity>,
    @SerializedName("common.location.collect.seconds") var locationTime: Int,
    @SerializedName("common.location.interval.seconds") var intervalTime: Int,
    @SerializedName("common.gravitation.tags") var gravitation: GravitationTags?,
    @SerializedName("common.im.assistant.user_id" ) var sysId: String?,
    @SerializedName("common.customer.service"     ) var customer: CustomerInfo?,
    @SerializedName("common.im.recommend.user_id" ) var imUserId: String?,
    @SerializedName("common.host.h5") var h5Url: String
)
