/*
 * A response envelope whose data holds a ListResponse of T and status fields.
 */
package com.valvavan.csly.net

data class BaseDataListResp<T>(
    val code: Int,
    val message: String,
    var data: ListResponse<T>,
    val timestamp: Long,
    val success: Boolean,
)
