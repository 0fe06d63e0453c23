/*
 * Response holder with code, message, timestamp and success flag, and no data payload.
 */
package com.valvavan.csly.net

class VoidResp(val code: Int, val message: String, val timestamp: Long, val success: Boolean, var other: Int)
