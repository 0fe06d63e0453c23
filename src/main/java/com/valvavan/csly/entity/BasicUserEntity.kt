package com.valvavan.csly.entity

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
data class BasicUserEntity(
    @SerializedName("id") var id:Long,
    @SerializedName("phone") val phone:String,
    @SerializedName("nickname") var nickName:String,
    @SerializedName("realname") val realName:String,
    @SerializedName("sex") val sex:Int,
    @SerializedName("introduce") val introduce:String,
    @SerializedName("avatar") val avatar:String,
    @SerializedName("vip_status") val vipStatus:Int,
    @SerializedName("card_status") val cardStatus:Int,
    @SerializedName("user_level") val userLevel:Int,
    @SerializedName("point") val point:Int,
    @SerializedName("user_type") val userType:Int,
    /**
     * 省市区是必须项
     */
    @SerializedName("city_id") val cityID:Int,
    @SerializedName("city_name") val cityName:String,
    @SerializedName("pro_id") val proID:Int,
    @SerializedName("pro_name") val proName:String,
    @SerializedName("county_id") val countyID:Int,
    @SerializedName("county_name") val countyName:String,
    /**
     * 粉丝总数
     */
    @SerializedName("fans_count") val fansCount:Int,
    /**
     * 关注总数
     */
    @SerializedName("favorite_count") val favoriteCount:Int,
    /**
     * 珍珠
     */
    @SerializedName("amout") val amount:Float,
    @SerializedName("group_count") val groupCount:Int
)
