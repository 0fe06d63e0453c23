/*
 * Mutable Serializable user record with counts, location names and ids, membership and follow
 * fields; every field has a default, so it can be built empty and filled in afterwards.
 */
package com.alrovio.android.valvavan.entity

import java.io.Serializable

class FollowUserEntity : Serializable{
    /**
     * id and userId are separate Long fields, both starting at 0.
     */
    var id: Long = 0
    var amount = 0 //点赞数量
    var user_type = 0
    var city_name: String? = null
    var city_id = 0
    var followUserGender = 0
    //会员等级
    var vipType = 0

    //会员状态
    var vipStatus = 0
    var county_name: String? = null
    var county_id = 0
    var pro_name: String? = null
    var pro_id = 0

    //积分
    var point = 0

    //用户等级
    var userLevel = 0
    var headImage: String? = null
    var introduce: String? = null
    var realname: String? = null
    var nickname: String? = null
    var userId: Long = 0
    var phone: String? = null

    //粉丝量
    var fans_count = 0

    var followStatus = 0
    var favorite_count = 0
    var cardStatus = 0
    var group_count = 0
    var isSelected = false
    var isBlackCard = false
}
