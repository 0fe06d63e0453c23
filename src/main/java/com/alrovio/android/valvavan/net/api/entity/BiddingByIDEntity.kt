/*
 * Pairs one bidding's info with its queue, read from the JSON key rows into the property data.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class BiddingByIDEntity(
    @SerializedName("info")
    val info:BiddingByIDInfo,
    @SerializedName("rows")
    val data :List<BiddingQueue>
)
