/*
 * Serializable application to join a group, carrying the group id, the applying user as a nested
 * record, the message and a nullable status.
 */
package com.alrovio.android.valvavan.entity

import java.io.Serializable

class GroupApplyEntity : Serializable {
    var id: Long = 0
    var nightclubGroupId: String? = null
    var applyUser: ApplyUserBean? = null
    var applyContent: String? = null
    var applyStatus: Int? = null

    /**
     * Nested Serializable record of the applicant; most fields are nullable, so readers must
     * handle null.
     */
    class ApplyUserBean : Serializable {
        var headImage: String? = null
        var nickname: String? = null
        var id: Long = 0

        //所属公会
        var clubName: String? = null

        //年龄

        var birthday: Long? = null

        //性别 1-男 0-女 null未完善
        var gender: Int? = null

        //vip类型 会员类型 1-vipGuest,2-vipMonthly,3-vipPermanent,
        var vipType: String? = null

        //vip等级  0-普通用户,1-vipPermanent,2-官方VIP,3-VVIP
        var vipLevel: String? = null

        //用户等级
        var pointsLevel: Int? = null

        //个人简介
        var signature: String? = null

        //是否黑名单
        var isBlackCard: Boolean? = false

        //0，未关注，1，已关注, 2.互相关注
        var followState: Int? = null
        var isFavourite: Boolean? = false
        var headImageAuth: Int? = null
        var associationType: Int? = 0
        /**
         * blackCard and favourite are non-null Booleans kept alongside the nullable isBlackCard
         * and isFavourite, and each of these fields is set on its own.
         */
        var blackCard = false
        var favourite = false
        var tags: List<String>? = null

        //3蓝V
        var officialType: Int? = null
    }
}
