/*
 * Holds one page of MusicLists with paging counters; JSON keys must match property names exactly.
 */
package com.alrovio.android.valvavan.net.api.entity

data class MusicListEntity(
    val bannerList: List<MusicLists>,
    val next: Boolean,
    val page: Int,
    val pages: Int,
    val prev: Boolean,
    val size: Int,
    val total: Int
)
