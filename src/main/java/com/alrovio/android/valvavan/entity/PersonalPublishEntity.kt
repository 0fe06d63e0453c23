/*
 * A plain mutable record of a post as the server sends it, with nested types for @-mentioned users
 * and tags.
 */
package com.alrovio.android.valvavan.entity

/**
 * A community post (动态) with its author, media, place, tags, @-mentions and the asking user's
 * like / collect / follow state.
 */
class PersonalPublishEntity {
    var id: Long = 0
    var userId: Long = 0
    var imId: String? = null
    var nickname: String? = null
    var headImage: String? = null
    var headImageAuth: Int? = null
    var officialType: Int? = null
    var associationType: Int? = 0
    var isFavourite: Boolean? = false
    var content: String? = null
    var createTime: Long? = null

    /** comma-separated media urls */
    var mediaPath: String? = null
    /**
     * Split mediaPath on commas to get the urls: "a.jpg,b.jpg" gives two. mediaType is nullable,
     * unlike the int counters below.
     */
    var mediaType: Int? = null
    var address: String? = null
    /**
     * Coordinates default to 0, so a post without a place reads as 0,0.
     */
    var latitude: Float = 0f
    var longitude: Float = 0f
    var commentCount: Int = 0
    var likesCount: Int = 0
    var isLikes: Boolean = false
    var isCollection: Boolean = false
    var isFollow: Boolean = false

    /** the author is blacklisted by the asking user */
    var blank: Boolean = false
    var tagList: List<TagBean>? = null
    /**
     * The mention list is mutable, so entries can be added or removed in place.
     */
    var atUserList: MutableList<DynamicUserDto>? = null

    /** a user mentioned with @ in the content */
    class DynamicUserDto {
        var userId: Long = 0
        var nickname: String? = null
    }

    class TagBean {
        var id: Long = 0
        var name: String? = null
    }
}
