/*
 * Immutable record pairing name and date strings with a boolean state.
 */
package com.alrovio.android.valvavan.entity

data class MusicPlaceEntity (
    val name: String,
    val date: String,
    val state: Boolean
) {
}
