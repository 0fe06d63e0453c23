/*
 * Mutable holder for a brand's detail page: basic fields, fan and follow counts, and lists typed
 * from BrandEntity. With no @SerializedName, a Gson mapping would match JSON keys to these
 * property names as written.
 */
package com.alrovio.android.valvavan.net.api.entity


class BrandDetail {

    /**
     * Every field has a default, so the no-argument constructor yields a complete instance before
     * any value is assigned.
     */
    var id: Long = 0

    var name: String = ""

    var tag: String? = null

    /**
     * basic infomation
     */
    var introduce: String? = null
    var introduceDetails: String? = null
    var logo: String? = null
    var cover: String? = null
    var priority: Int = 0

    /**
     * assign information
     */
    var userId: Long = 0 //Brand绑定的用户id
    var fansGroup: String? = null

    var fansGroupStatus: Boolean = false
    var followStatus: Int = 0
    var fansCount: Int = 0//粉丝数
    var followedCount: Int = 0//关注数

    var relatedMusicians: List<BrandEntity.Musicians>? = null
    var recentActivities: List<BrandEntity.ActivitiesBean>? = null //即将举办的音乐节
    var finishedActivities: List<BrandEntity.ActivitiesBean>? = null
    var recentMusicFestivalCount: Int = 0

}
