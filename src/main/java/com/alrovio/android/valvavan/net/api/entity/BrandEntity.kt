/*
 * Models a brand record parsed by Gson, binding each property to a JSON key through
 * @SerializedName; BrandEntity's own fields never use the nested ActivitiesBean and Musicians
 * classes.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson does not enforce Kotlin non-null types, so an absent key can still leave a property null at
 * runtime.
 */
data class BrandEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("info")
    val info: String,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("is_hot")
    val idHot: Int,
    @SerializedName("is_del")
    val idDel: Int
) {
    /** an activity (1 夜店活动 2 音乐节) of the brand */
    class ActivitiesBean {
        var id: Long = 0
        var type: Int = 0
        var name: String? = null
        var cover: String? = null
        var startTime: Long? = null
        var videoUrl: List<String>? = null
    }

    /** a musician related to the brand */
    class Musicians {
        var id: Long = 0
        var headImage: String? = null
        var realName: String? = null
    }
}
