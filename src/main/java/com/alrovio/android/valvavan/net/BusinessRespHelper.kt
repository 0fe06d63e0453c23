package com.alrovio.android.valvavan.net

import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseMixResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.VoidResp
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import java.io.IOException
import retrofit2.Response

/**
 * Each parser checks the code that parserResponse gives. It then either re-reads the code and
 * message from the body or passes the failure through.
 */
object BusinessRespHelper {

    @Throws(IOException::class)
    fun parseVoidResp(
        response: Response<VoidResp>,
        resp: (Any?, Int, String) -> Unit
    ) {
        // The code here is the body code on HTTP success, so a business error such as 500 inside a
        // 200 response takes the else path.
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val voidResp = data as VoidResp
                resp(data, voidResp.code, voidResp.message)
            } else {
                // On failure, data is the body when the HTTP status was a success, and null when
                // it was not.
                resp(data, code, msg ?: "")
            }
        }
    }


    @Throws(IOException::class)
    fun <T> parseBaseResp(
        response: Response<BaseResp<T>>,
        resp: (Any?, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val baseResp = data as BaseResp<*>
                // A null message is replaced with "" so the callback always receives a non-null
                // String.
                resp(data, baseResp.code, baseResp.message ?: "")
            } else {
                resp(data, code, msg ?: "")
            }
        }
    }


    @Throws(IOException::class)
    fun parseUploadFileResp(
        response: Response<BaseResp<HashMap<String, UploadBean>>>,
        resp: (Any?, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                // This unchecked cast relies on the declared response type. The generic arguments
                // are not checked at runtime.
                val baseResp = data as BaseResp<HashMap<String, UploadBean>>
                resp(data, baseResp.code, baseResp.message ?: "")
            } else {
                resp(data, code, msg ?: "")
            }
        }
    }


    @Throws(IOException::class)
    fun <E, T> parseBaseMixResp(
        response: Response<BaseMixResp<E, T>>,
        resp: (Any?, Int, String) -> Unit
    ) {
        // The mix, list and data-list parsers follow the same pattern as parseBaseResp. Only the
        // body type they cast to is different.
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val mixResp = data as BaseMixResp<*, *>
                resp(data, mixResp.code, mixResp.message)
            } else {
                resp(data, code, msg ?: "")
            }
        }
    }

    @Throws(IOException::class)
    fun <T> parseBaseListResp(
        response: Response<BaseListResp<T>>,
        resp: (Any?, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val listResp = data as BaseListResp<*>
                resp(data, listResp.code, listResp.message)
            } else {
                resp(data, code, msg ?: "")
            }
        }
    }

    @Throws(IOException::class)
    fun <T> parseBaseDataListResp(
        response: Response<BaseDataListResp<T>>,
        resp: (Any?, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val dataListResp = data as BaseDataListResp<*>
                resp(data, dataListResp.code, dataListResp.message)
            } else {
                resp(data, code, msg ?: "")
            }
        }
    }


}
