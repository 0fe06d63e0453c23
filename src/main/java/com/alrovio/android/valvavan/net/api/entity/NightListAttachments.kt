package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * @PackageName : com.alrovio.android.valvavan.net.api.entity
 */
data class NightListAttachments(
    @SerializedName("sort_type")
    val SortType: List<SortEntity>
)
