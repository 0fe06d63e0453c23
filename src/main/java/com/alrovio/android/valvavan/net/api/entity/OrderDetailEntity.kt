/*
 * Groups an order's info with optional address and viewer lists and a single viewer entry; Gson
 * parses each nested object into its own entity type.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import com.alrovio.android.valvavan.entity.CommonAudienceEntity

data class OrderDetailEntity(
        @SerializedName("info") val info: OrderInfoEntity,
        @SerializedName("user_address") val userAddress: List<UserAddressEntity>?,
        @SerializedName("viewer_list") val viewers: List<CommonAudienceEntity>?,
        @SerializedName("viewer_info") val viewersInfo: CommonAudienceEntity
)
