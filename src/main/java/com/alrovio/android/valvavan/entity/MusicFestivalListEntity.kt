/*
 * Immutable record whose five fields are all nullable, with no defaults.
 */
package com.alrovio.android.valvavan.entity

data class MusicFestivalListEntity(
    val icon: Int?,
    val address: String?,
    val title: String?,
    val date: String?,
    val price: Int?
) {
}
