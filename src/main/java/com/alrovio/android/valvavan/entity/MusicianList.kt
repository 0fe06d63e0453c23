/*
 * A minimal mutable record holding the id, display name and avatar url of one musician.
 */
package com.alrovio.android.valvavan.entity

/**
 * A musician / DJ as listed on a club, night action or festival page.
 */
class MusicianList {
    var id: Long = 0
    var nickname: String? = null
    var headImage: String? = null
}
