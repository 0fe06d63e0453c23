/*
 * Mutable list-request parameters; page starts at 1, size defaults to 10.
 */
package com.alrovio.android.valvavan.net.api.entity

data class MusicListParams(
    var filterType: Int,
    var page: Int = 1,
    var search: String?,
    var size: Int = 10,
    var titleSearch: String?
)
