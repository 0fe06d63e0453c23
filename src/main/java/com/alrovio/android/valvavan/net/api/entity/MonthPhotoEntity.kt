/*
 * Groups a list of image strings under one date string, read by Gson.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class MonthPhotoEntity(
    @SerializedName("date")
    val date: String,
    @SerializedName("images")
    val images: List<String>
) {

}
