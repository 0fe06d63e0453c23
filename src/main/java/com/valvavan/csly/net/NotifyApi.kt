/*
 * Retrofit declarations for the notice endpoints: a home summary, a paged list filtered by type,
 * and a status update. Each sends the token in the Jwt-Token header and returns the raw Response
 * wrapped in an Observable.
 */
package com.valvavan.csly.net

import com.google.gson.JsonObject
import com.valvavan.csly.entity.NotifyEntity
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Query

interface NotifyApi {

    /**
     * The companion builds the implementation from whatever Retrofit the supplied lambda returns.
     */
    companion object : BaseApi<NotifyApi> {
        override fun create(retrofit: () -> Retrofit) = retrofit.invoke().create(NotifyApi::class.java)

    }

    @GET("/api/basic/app/user/notice/home")
    fun getMyNotify(@Header("Jwt-Token") token: String): Observable<Response<BaseListResp<NotifyEntity>>>

    @GET("/api/basic/app/user/notice/page")
    fun getMyNotifyDetail(
        @Header("Jwt-Token") token: String,
        @Query("type") type: Int,
        @Query("page") page: Int
    ): Observable<Response<BaseDataListResp<NotifyEntity>>>

    @PUT("/api/basic/app/user/notice/status")
    fun setNotifyRead(
        @Header("Jwt-Token") token: String,
        @Body noticeStatusCmd: JsonObject
    ): Observable<Response<VoidResp>>
}
