/*
 * A generic response envelope: status code, message, timestamp, success flag and a data payload of
 * T.
 */
package com.valvavan.csly.net

data class BaseResp<T>(
    val code: Int,
    val message: String,
    var data: T,
    val timestamp: Long,
    val success: Boolean
)
