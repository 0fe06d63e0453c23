/*
 * Serializable holder for the order number and code string from order creation.
 */
package com.alrovio.android.valvavan.net.api.entity

import java.io.Serializable

//创建订单结果 对应的返回值
class OrderResult:Serializable{
    /**
     * Reading either field before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var orderNo:String
    lateinit var code:String
}
