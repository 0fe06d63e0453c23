/*
 * A contract for building an API proxy of type T from a Retrofit supplier, plus the token header
 * names.
 */
package com.valvavan.csly.net

import retrofit2.Retrofit

interface BaseApi<out T> {

    companion object {
        const val KEY_TOKEN = "Jwt-Token"
        const val ACCESS_TOKEN = "Access_Token"
    }

    fun create(retrofit: () -> Retrofit): T

}
