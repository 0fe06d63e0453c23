/*
 * Holds the full detail of one music festival as mutable properties with defaults, so an instance
 * exists before any field is filled. Videos, musicians, groups and styles are nullable lists, and
 * the nested StylesEntity holds id and name pairs.
 */
package com.alrovio.android.valvavan.net.api.entity

import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.MusicianList

class MusicFestivalDetail {

    /**
     * The setter is private here and on interactGroupChatId, so code outside the class can read
     * these values but cannot assign them.
     */
    var id: Long = 0
        private set
    var videoUrls: List<VideoInfo>? = null
    var interactGroupChatId: String? = null
        private set
    var address: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var distance: Int = 0
    var refundSupported: Int = 0
    var title: String? = null
    var tips: String? = null
    var timeStr: String? = null
    var minPrice: Float = 0.toFloat()
    var maxPrice: Float = 0.toFloat()
    var mobile: String? = null
    var addressTips: String? = null
    var bgPic: String? = null
    var cover: String? = null
    var content: String? = null
    var freightFee: Int = 0
    var ticketingReminder: String? = null
    var brand: String? = null
    var joinedStatus: Int? = 0
    var favorite: Int? = 0
    var wantTo: Int? = 0
    var wantToCount: Int? = 0
    /**
     * This property has no default, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deliveryType: List<Int>

    var timeTips: String? = null

    var musicianList: List<MusicianList>? = null
    var ticketStatus: Int = 0

    var groupList: List<GroupEntity>? = null
    var styles: List<StylesEntity>? = null

    /**
     * Both fields are nullable with null defaults, so callers must handle a style that has no id
     * or name.
     */
    class StylesEntity {

        var id: Long? = null
        var name: String? = null
    }
}
