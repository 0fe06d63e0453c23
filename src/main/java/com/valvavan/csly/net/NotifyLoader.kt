/*
 * Single notice loader that builds one NotifyApi client on first use. It routes every call through
 * loadRequest, so each request runs on the IO scheduler and reports on the main thread.
 */
package com.valvavan.csly.net

import com.google.gson.JsonObject
import com.valvavan.csly.entity.NotifyEntity
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object NotifyLoader : HttpClientLoader() {

    /**
     * Built lazily, once; BASE_URL is read at that moment, so changing it later does not affect
     * this client. Scalars is registered before Gson, so Retrofit tries it first for String and
     * primitive bodies.
     */
    private val chatHandleClient: NotifyApi by lazy {
        NotifyApi.create {
            return@create Retrofit.Builder()
                .client(HttpClientConfig.loadClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()
        }
    }

    fun getMyNotify(
        token: String
    ): Observable<Response<BaseListResp<NotifyEntity>>> =
        loadRequest(chatHandleClient.getMyNotify(token))

    fun getMyNotifyDetail(
        token: String, type: Int, page: Int
    ): Observable<Response<BaseDataListResp<NotifyEntity>>> =
        loadRequest(chatHandleClient.getMyNotifyDetail(token, type, page))

    fun setNotifyRead(
        token: String, noticeStatusCmd: JsonObject
    ): Observable<Response<VoidResp>> =
        loadRequest(chatHandleClient.setNotifyRead(token, noticeStatusCmd))

}
