/*
 * Holds a media item's id, publish type, images string and video count.
 */
package com.alrovio.android.valvavan.net.api.entity

data class MediaEntity(
    val id: String,
    val pubType: Int?,
    val images: String,
    val videoCount: Int
) {
}
