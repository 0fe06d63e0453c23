/*
 * Serializable, mutable user profile with points and VIP data. Most fields are nullable and start
 * as null, so a missing value stays distinct from zero.
 */
package com.alrovio.android.valvavan.entity

import java.io.Serializable

class UserPointsEntity : Serializable{
    var id: Long? =null            //id
    var userId: Long? = null        //用户id
    var nickname: String? = null       //用户昵称
    var realName: String? = null
    var gender: Int = 0         //性别
    var headImage: String? = null      //头像
    var headImageAuth: Int? = null     //头像认证状态
    var pointsLevel: Int = 0    //积分等级
    var vipLevel: Int = 0      //VIP等级
    var vipStatus: Int = 0      //VIP状态
    var officialType: Int? = null      //官方认证类型
    var nightclubPoints: Int? =null    //夜店积分
    var musicFestivalPoints: Int? =null //音乐节积分
    /**
     * Nullable, yet starts as false rather than null, as associationType below starts at 0.
     */
    var isFavourite: Boolean? = false
    var associationType: Int? = 0
}
