/*
 * Builds a Retrofit instance for a base URL on a copy of the shared OkHttp client. The copy has
 * one extra interceptor that adds the stored token. Calls return RxJava 2 types, and bodies pass
 * the scalars converter first, then Gson.
 */
package com.alrovio.android.valvavan.net.retrofit

import com.valvavan.csly.net.BaseApi
import com.valvavan.csly.net.HttpClientConfig
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitUtils {

    /**
     * Retrofit for one base URL. Calls to that host carry the login token in the BaseApi.KEY_TOKEN
     * header, unless the call passes that header itself; other hosts (upload targets) get no token.
     */
    fun defaultRetrofit(baseUrl: String): Retrofit {
        // HttpUrl.get throws on a malformed URL, so a bad base URL fails here, while the client is
        // built.
        val host = HttpUrl.get(baseUrl).host()
        // newBuilder leaves the shared client untouched, so the interceptor applies only to this
        // Retrofit's calls.
        val client: OkHttpClient = HttpClientConfig.loadClient().newBuilder()
            .addInterceptor { chain ->
                val request = chain.request()
                // The token is read on every request, so a login or logout affects the next call
                // without rebuilding. A null or empty token sends the request unchanged.
                val token = if (request.url().host() == host && request.header(BaseApi.KEY_TOKEN) == null)
                    SharePreferenceUtil.token else null
                chain.proceed(
                    if (token.isNullOrEmpty()) request
                    else request.newBuilder().header(BaseApi.KEY_TOKEN, token).build()
                )
            }
            .build()
        // Scalars comes before Gson, so String and primitive bodies are handled as plain text and
        // never reach Gson.
        return Retrofit.Builder()
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
    }
}
