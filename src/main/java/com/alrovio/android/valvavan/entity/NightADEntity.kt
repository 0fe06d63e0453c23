/*
 * Immutable record of three non-nullable strings: title, desc and url.
 */
package com.alrovio.android.valvavan.entity

data class NightADEntity(
    val title: String,
    val desc: String,
    val url: String
) {
}
