/*
 * Immutable data class whose equality and hashing cover all seven constructor fields.
 */
package com.alrovio.android.valvavan.entity

data class ReplayPeople(
    val url: String,
    val title: String?,
    val desc: String,
    val isMale: Int,
    val content: String,
    val state: Boolean,
    val count: Int
)
