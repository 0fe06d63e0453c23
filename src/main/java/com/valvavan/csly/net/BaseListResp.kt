/*
 * A response envelope whose data is a list of T, which may be null.
 */
package com.valvavan.csly.net

class BaseListResp<T>(
    val code: Int,
    val message: String,
    val timestamp: Long,
    val success: Boolean,
    var data: MutableList<T>?
)
