/*
 * Immutable data class holding a url, name, integer score and state flag.
 */
package com.alrovio.android.valvavan.entity

data class ScoreBoardEntity(
    val url: String,
    val name: String,
    val score: Int,
    val state: Boolean
)
