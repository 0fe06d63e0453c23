/*
 * Mutable, Java-serializable ticket-type record with stock counters, sale and check time windows,
 * and a status code. Every property has a default, so an instance can be created empty and filled
 * field by field.
 */
package com.alrovio.android.valvavan.net.api.entity

import java.io.Serializable

class TypeList : Serializable {
    var activityId: String? = null//	活动ID
    var availableCount: Int = 0//	可用库存
    var checkedCount: Int = 0//	已用库存
    /**
     * Nullable time fields start at 0 rather than null, so they are null only when set to null
     * explicitly.
     */
    var createTime: Long? = 0
    var del: Boolean = false
    var endTimeCheck: Long? = 0
    var endTimeSale: Long? = 0
    var id: Long = 0//	票种ID
    var name: String? = null//票种名称
    var nightclubId: String? = null
    var nightclubName: String? = null
    var payingCount: Int = 0//	支付中库存
    var price: Int = 0//	原价
    var priceOrigin: Int = 0
    var saledCount: Int = 0//	已出售库存
    var sessionId: Long = 0//	所属场次ID
    var sort: Int = 0//	排序字段
    var startTimeCheck: Long? = 0
    var startTimeSale: Long? = 0
    var status: Int = 0//1 未组 2 已组未售 3 支付中 4已售
    var totalCount: Int = 0//	库存
    var updateTime: Long? = 0
}
