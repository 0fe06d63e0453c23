package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Description :酒吧详情返回
 * @PackageName : com.alrovio.android.valvavan.net.api.entity
 */
data class NightDetailInfo(
    @SerializedName("id")
    val id: String,
    @SerializedName("desktop_cover")
    val desktopCover: String,
    @SerializedName("distance")
    val distance: Int,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("desktop_setting")
    val desktopSetting: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("is_red")
    val isGood: Int,//是否推荐
    @SerializedName("is_hot")
    val isHot: Int,//是否热门
    @SerializedName("business_hours_end")
    val businessHoursEnd: Int,
    @SerializedName("order_amount")
    val orderAmount: Int,
    @SerializedName("is_del")
    val isDel: Int,
    @SerializedName("info")
    val info: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("business_time")
    val businessTime: String,
    @SerializedName("address")
    val address: String,//地址
    @SerializedName("business_hours_start")
    val businessHoursStart: String,
    @SerializedName("order_count")
    val orderCount: String,//订单数
    @SerializedName("join_date")
    val joinDate: String,
    @SerializedName("banner")
    val banner: String,
    @SerializedName("telephone")
    val telephone: String,//商家电话
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("sum_info")
    val sumInfo: String,
    @SerializedName("tags")
    val tags: String,
    @SerializedName("name")
    val name: String,//店名
    @SerializedName("location")
    val location: String,//地址
    @SerializedName("city_id")
    val cityID: Int,
    @SerializedName("status")
    val status: Int
) : Serializable
