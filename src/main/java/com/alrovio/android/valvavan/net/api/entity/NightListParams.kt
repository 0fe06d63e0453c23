package com.alrovio.android.valvavan.net.api.entity

/**
 * @PackageName : com.alrovio.android.valvavan.net.api.entity
 */
data class NightListParams(
    var tabType: Int,
    var cityID:Int?, //城市id
    val lat: Double?,    // 纬度
    val lon: Double?,    // 经度
    var page: Int?,
    var size: Int?
)
