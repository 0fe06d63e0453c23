/*
 * A plain mutable record of a group as sent by the server. Nested types hold the creator and
 * members (both as GroupUser) and the venue. Most states are int codes listed beside them. A field
 * missing from the reply stays 0, so status then reads as ongoing and isOrderSeat as locked.
 */
package com.alrovio.android.valvavan.entity

/**
 * A night-club or music-festival group (组局): its creator, members, the club or festival it
 * belongs to and the asking user's relation to it.
 */
class GroupEntity {
    var id: Long = 0

    /** 1 夜店组局 2 音乐节组局 */
    var type: Int = 0
    var title: String? = null
    var content: String? = null
    /**
     * Both times are nullable Longs, so a missing value is null rather than 0.
     */
    var createTime: Long? = null
    var startDate: Long? = null

    /** 0 进行中, otherwise ended */
    var status: Int = 0

    /** 1 AA组局 2 男A女免 3 女A男免, otherwise 我请客 */
    var groupType: Int = 0

    /** expected spend per member, a range code */
    var memberConsume: Int = 0

    /** member count, a range code */
    var memberType: Int = 0
    var joinedNum: Int = 0

    /** 0 已锁卡 (night groups) */
    var isOrderSeat: Int = 0

    /** 0 未买票 (music groups) */
    var purchased: Int = 0
    var isCreator: Boolean = false
    var isFavorite: Boolean = false

    /** the asking user's join status, see GroupStatus */
    var joinStatus: Int = 0
    var groupChatId: String? = null
    var createUser: GroupUser? = null
    var members: MutableList<Members>? = null
    var relativeParent: RelativeParent? = null

    /**
     * A member entry wraps its user in applyUser rather than being the user itself.
     */
    class Members {
        var applyUser: GroupUser? = null
    }

    class GroupUser {
        var id: Long = 0
        var nickname: String? = null
        var headImage: String? = null
        /**
         * Most GroupUser flags are nullable and need a default when read. id and isBlackCard are
         * not nullable.
         */
        var gender: Int? = null
        var headImageAuth: Int? = null
        var officialType: Int? = null
        var associationType: Int? = 0
        var isFavourite: Boolean? = false
        var isBlackCard: Boolean = false
        var pointsLevel: String? = null
        var vipType: String? = null

        /** 1已关注 2互相关注 3未关注 */
        var followState: Int? = null
    }

    /** the night club or festival the group is held at */
    class RelativeParent {
        var id: Long = 0
        var name: String? = null
        var cover: String? = null
    }
}
