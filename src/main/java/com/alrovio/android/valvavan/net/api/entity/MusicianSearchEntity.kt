/*
 * Holds one musician search hit; all three fields are nullable and have no defaults.
 */
package com.alrovio.android.valvavan.net.api.entity

data class MusicianSearchEntity(
    val nickname: String?,
    val headImage: String?,
    val id: Long?
)
