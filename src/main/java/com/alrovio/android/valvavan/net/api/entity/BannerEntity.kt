/*
 * A plain mutable record. status and sort default to 0, and coverParams stays null when the banner
 * has no params.
 */
package com.alrovio.android.valvavan.net.api.entity

/**
 * A banner page: its cover image and where a tap leads (coverParams, else the coverUrl). A post's
 * media pages reuse it with status as the page kind (1 image, 2 video).
 */
class BannerEntity {
    var id: Long = 0
    var title: String? = null
    var cover: String? = null
    var coverUrl: String? = null
    var coverParams: BannerParams? = null
    var status: Int = 0
    var sort: Int = 0
}
