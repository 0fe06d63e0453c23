/*
 * Immutable record holding title and desc text plus an Int-typed url.
 */
package com.alrovio.android.valvavan.entity

data class MusicRecEntity(
    val title: String,
    val desc: String,
    val url: Int
) {
}
