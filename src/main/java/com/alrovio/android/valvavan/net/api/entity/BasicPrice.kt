/*
 * Maps the JSON keys min_price and range_price onto two Int price properties.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class BasicPrice (
    @SerializedName(value ="min_price")
    val minPrice:Int,
    @SerializedName(value ="range_price")
    val rangePrice:Int
)
