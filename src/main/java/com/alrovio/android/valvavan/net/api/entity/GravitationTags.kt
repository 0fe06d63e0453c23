/*
 * Gson reads string lists under the keys boy and girl, and each list is null when its key is
 * missing.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

data class GravitationTags(
    @SerializedName("boy")
    val boy: List<String>?,
    @SerializedName("girl")
    val girl: List<String>?
)
