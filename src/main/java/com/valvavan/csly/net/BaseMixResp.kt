/*
 * An envelope pairing a total and nullable rows of E with a data payload of T.
 */
package com.valvavan.csly.net

data class BaseMixResp<E, T>(
    val code: Int, val message: String,
    val total: Int, var rows: List<E>?, var data: T,
    val timestamp: Long
)
