/*
 * Immutable record with a required Int icon and nullable title, labels and desc.
 */
package com.alrovio.android.valvavan.entity

data class NightClubListEntity (
    val icon: Int,
    val title: String?,
    val labels: List<String>?,
    val desc: String?
) {
}
