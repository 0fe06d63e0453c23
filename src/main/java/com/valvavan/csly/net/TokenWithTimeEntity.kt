/*
 * Pairs a token string with a timestamp that callers can change later.
 */
package com.valvavan.csly.net

data class TokenWithTimeEntity(val token: String, var timestamp: Long)
