/*
 * Recommendation settings that start disabled, with distance and gender -1, ages 15 to 35, and no
 * tags.
 */
package com.alrovio.android.valvavan.entity

/**
 * 配置推荐 ，推荐范围，年龄
 */
class RecommendTagEntity {
    var isEnableRecommend: Boolean = false
    var distance: Int = -1
    var minAge: Int = 15
    var maxAge: Int = 35
    var gender: Int = -1
    var tags: MutableList<String> = mutableListOf()
}
