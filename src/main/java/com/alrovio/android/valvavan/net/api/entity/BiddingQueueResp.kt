/*
 * Queue rows plus their BasicPrice, like BiddingByIDEntity but without title or times.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class BiddingQueueResp(
    @SerializedName("rows")
    val rows:List<BiddingQueue>,
    @SerializedName("info")
    val info:BasicPrice,
)
