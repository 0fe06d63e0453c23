/*
 * Retrofit declarations of the chat endpoints. Every call returns an Observable of the raw
 * Response, so non-2xx replies arrive as values that BaseResponse.parserResponse can read, not as
 * stream errors. Each call except uploadFile2 sends the token in the Jwt-Token header. The
 * companion implements BaseApi, so ChatApi.create builds the proxy from a supplied Retrofit.
 */
package com.valvavan.csly.net

import com.valvavan.csly.entity.ContactEntity
import com.valvavan.csly.entity.UploadEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface  ChatApi {

    @GET("/api/basic/app/user/follow/each/other")
    fun getMyContact(@Header(BaseApi.KEY_TOKEN) token: String, @Query("offset") offset: Int, @Query("size") size: Int)
            : Observable<Response<BaseListResp<ContactEntity>>>

    @DELETE("/api/nightclub/app/nightclub/im/member")
    fun exitGroup(@Header(BaseApi.KEY_TOKEN) token: String, @Query("groupId") id: Long)
            : Observable<Response<VoidResp>>

    @DELETE("/api/nightclub/app/nightclub/im/member/chat/group")
    fun deleteGroup(@Header(BaseApi.KEY_TOKEN) token: String, @Query("groupId") id: Long)
            : Observable<Response<VoidResp>>

    @GET("/api/basic/app/upload")
    fun uploadFile(@Header(BaseApi.KEY_TOKEN) token: String, @Query("filename") filename: String)
            : Observable<Response<BaseResp<UploadEntity>>>

    /**
     * There is no fixed path: the request goes to the url argument with the given Content-Type,
     * and the body is sent as is, without a token header.
     */
    @PUT
    fun uploadFile2(
        @Url url: String,
        @Header("Content-Type") type: String,
        @Body body: RequestBody
    ): Observable<Response<Void>>

    companion object : BaseApi<ChatApi> {

        override fun create(retrofit: () -> Retrofit): ChatApi {
            return retrofit().create(ChatApi::class.java)
        }

    }


}
