package com.valvavan.csly.entity

/**
 * Every field is nullable and most numeric flags default to 0, so a missing JSON key reads as 0 or
 * false, not as an absent value.
 */
class SimpleUserInfoEntity {
    var userId: String? = null

    /**
     * 用户的后台返回id
     */
    var imId: String? = null

    var nickname: String? = null
    /**
     * Whether this avatar has passed review is tracked separately in headImageAuth.
     */
    var headImage: String? = null

    /**
     * 用户身份 用户类型(1.普通用户2.公司3.工作室4.品牌
     */
    var associationType: Int? = null

    /**
     * 是否已收藏该人
     */
    var isFavourite: Boolean? = null

    /**
     * （头像认证[0:未认证 1：认证中 2：已认证 3：认证不通过]）
     */
    var headImageAuth: Int? = 0

    /**
     * （官方标识[0:普通用户 1:平台官方 2:平台运营 3:个人简历助手]）
     */
    var officialType: Int? = 0

    /**
     * 1已关注 2互相关注 3未关注
     */
    var followState: Int? = 0

    /**
     * 用户个人的积分等级   1:普通会员 2.平台代理 3.认证专家 4.金牌代理 5.签约专家 6.合作伙伴
     */
    var pointsLevel: Int? = 0

    /**
     * 是否黑卡会员
     */
    var isBlackCard: Boolean? = false

    /**
     * [vipType] 1：vip会员 2：内购员工 0:普通用户 3.用户主页4.编辑头像
     */
    var vipType: Int? = 0
}
