/*
 * Builds one OkHttpClient on first use and hands that same instance to every caller of loadClient.
 */
package com.valvavan.csly.net

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The one OkHttp client the loaders share; each loader's Retrofit is built on it.
 */
object HttpClientConfig {

    /**
     * Applies to connect, read and write alike, so each phase may take up to 30 seconds.
     */
    private const val TIMEOUT_SECONDS = 30L

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    fun loadClient(): OkHttpClient = client
}
