/*
 * The public entry point for chat requests. Each method forwards its arguments to one ChatApi call
 * and passes the resulting Observable through loadRequest from HttpClientLoader. The ChatApi proxy
 * is built lazily on first use, from the client that HttpClientConfig.loadClient returns and from
 * BASE_URL.
 */
package com.valvavan.csly.net

import com.valvavan.csly.entity.ContactEntity
import com.valvavan.csly.entity.UploadEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ChatLoader : HttpClientLoader() {

    private val chatHandleClient: ChatApi by lazy {
        ChatApi.create {
            Retrofit.Builder()
                .client(HttpClientConfig.loadClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()
        }
    }

    fun getMyContact(token: String, offset: Int, size: Int): Observable<Response<BaseListResp<ContactEntity>>> =
        loadRequest(chatHandleClient.getMyContact(token, offset, size))

    fun exitGroup(token: String, id: Long): Observable<Response<VoidResp>> =
        loadRequest(chatHandleClient.exitGroup(token, id))

    fun deleteGroup(token: String, id: Long): Observable<Response<VoidResp>> =
        loadRequest(chatHandleClient.deleteGroup(token, id))

    /**
     * path is sent as the filename query parameter.
     */
    fun uploadFile(token: String, path: String): Observable<Response<BaseResp<UploadEntity>>> =
        loadRequest(chatHandleClient.uploadFile(token, path))

    /**
     * An absolute path replaces BASE_URL, while a relative one is resolved against it.
     */
    fun uploadFile2(
        path: String, head: String, body: RequestBody
    ): Observable<Response<Void>> =
        loadRequest(chatHandleClient.uploadFile2(path, head, body))

}
