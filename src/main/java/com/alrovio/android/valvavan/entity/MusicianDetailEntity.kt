/*
 * A plain mutable record of a musician's detail, with nested types for activities and musicians.
 * Every list is nullable and stays null when it is not set.
 */
package com.alrovio.android.valvavan.entity

import com.alrovio.android.valvavan.net.api.entity.Brand

/**
 * A musician's page: profile, fans group, intro videos, coming activities, brands and related
 * musicians.
 */
class MusicianDetailEntity {
    var id: Long = 0

    /** the bound user, 0 when the musician has no account */
    var userId: Long = 0
    var nickname: String? = null
    var realName: String? = null
    var tag: String? = null

    /** html */
    var introduce: String? = null
    var headImageUrls: List<String>? = null
    var videoUrls: List<String>? = null

    /** IM group id of the fans group; empty when not opened yet */
    var fansGroup: String? = null

    /** the user has joined the fans group */
    var fansGroupStatus: Boolean = false
    var recentActivities: List<RecentActivities>? = null
    var brands: List<Brand>? = null
    var relatedMusicians: List<MusicianList>? = null

    /** an activity (1 夜店活动 2 音乐节) the musician plays at */
    class RecentActivities {
        var id: Long = 0
        var type: Int = 0
        var name: String? = null
        var cover: String? = null
        var organizer: String? = null
        var startTime: Long? = null
        var endTime: Long? = null
    }

    /**
     * Unlike RecentActivities, this type has a non-null startTime defaulting to 0. It carries
     * video urls in place of organizer and end time.
     */
    class ActivitiesBean {
        var id: Long = 0
        var type: Int = 0
        var name: String? = null
        var cover: String? = null
        var startTime: Long = 0
        /**
         * videoUrl defaults to an empty list rather than null.
         */
        var videoUrl: List<String> = emptyList()
    }

    /**
     * Musicians holds realName where MusicianList holds nickname. relatedMusicians is typed with
     * MusicianList, not with this class.
     */
    class Musicians {
        var id: Long = 0
        var headImage: String? = null
        var realName: String? = null
    }
}
