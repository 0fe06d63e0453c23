/*
 * Groups two arrays from one response: store_data entries become MustToNightClubEntity, store_type
 * entries NightLabelType.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class MustToNightClub(
    @SerializedName("store_data")
    val storeData:List<MustToNightClubEntity>,
    @SerializedName("store_type")
    val storetype:List<NightLabelType>
)
