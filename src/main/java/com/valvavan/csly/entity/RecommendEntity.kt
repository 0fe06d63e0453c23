package com.valvavan.csly.entity

/**
 * A user recommended nearby; distance is in metres.
 */
class RecommendEntity : java.io.Serializable {
    var id: Long = 0
    var nickname: String? = null
    var headImage: String? = null
    var headImageAuth: Boolean = false
    var officialType: Int? = null
    var gender: Int? = null
    var distance: Int? = null
    var message: String? = null
    var tags: List<String>? = null
}
