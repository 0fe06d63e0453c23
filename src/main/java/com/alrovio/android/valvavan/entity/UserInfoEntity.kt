/*
 * A plain mutable profile record. Most numbers default to 0 and most texts to null; birthday and
 * realName are the exceptions.
 */
package com.alrovio.android.valvavan.entity

/**
 * The signed-in user's (or a visited user's) profile, as the user info endpoints send it and as it
 * is cached in preferences. A fresh instance is also the body of a profile update: birthday -1
 * means "not chosen yet".
 */
class UserInfoEntity {
    var id: Long? = null
    var imId: String? = null
    var nickname: String? = null
    var headImage: String? = null

    /** 头像认证[0:未认证 1：认证中 2：已认证 3：认证不通过] */
    var headImageAuth: Int? = 0

    /** 官方标识 */
    var officialType: Int = 0

    /** 用户类型(1.普通用户2.音乐人...) */
    var associationType: Int? = 0
    var isFavourite: Boolean? = false
    var gender: Int = 0
    /**
     * A caller must test for -1 before treating birthday as a date.
     */
    var birthday: Long = -1L
    var province: String? = null
    var city: String? = null
    var personSignature: String? = null
    var mobile: String? = null
    /**
     * realName is non-null and defaults to an empty string, unlike the other texts.
     */
    var realName: String = ""
    var idCard: String? = null
    var gravitationTags: List<String>? = null
    var recommendTags: List<String>? = null

    /** 1已关注 2互相关注 3未关注 */
    var followStatus: Int = 0
    var isBlacklist: Boolean = false
    var isBlackCard: Boolean = false
    var point: Int = 0
    var followCount: Int = 0
    var followedCount: Int = 0
    var pointsLevel: Int = 0
    var nightclubPoints: Int = 0
    var nextPointsLevelPoints: Int = 0
    var vipType: Int = 0
    @JvmField
    var vipStatus: Int = 0

    /** R币余额 */
    @JvmField
    var ycount: Int = 0

    /** R币 held (the wallet's R-coin tab shows it) */
    var rcount: Int = 0
    /**
     * isCompleteInfo is true for any step above 0. A step of 0 gives false, 1 or 3 gives true, and
     * a negative step also gives false.
     */
    var completeInfoStep: Int = 0

    /** Whether the user sells festival tickets (the drawer then shows "my sales"). */
    var isMusicFestivalDistribution: Boolean? = null

    /** The profile is complete once its first step is done (SharePreferenceUtil.completeInfo). */
    val isCompleteInfo: Boolean
        get() = completeInfoStep > 0
}
