/*
 * Gives callers one typed callback per response wrapper, all routed through
 * BaseResponse.parserResponse, which deals with HTTP failure and login expiry first. Because a
 * body code of 401 stops parserResponse before its callback, resp is not invoked for that request.
 */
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
 * message from the body or passes the failure through. The data reaches resp as the type its
 * callback declares (D); on an HTTP failure it is null whatever D is.
 */
@Suppress("UNCHECKED_CAST")
object BusinessRespHelper {

    /**
     * Takes any Response, so its body is expected to be a VoidResp or absent; a different wrapper
     * type would fail the cast in the success branch.
     */
    @Throws(IOException::class)
    fun <D> parseVoidResp(
        response: Response<*>,
        resp: (D, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val voidResp = data as VoidResp?
                resp(data as D, voidResp?.code ?: code, voidResp?.message ?: msg ?: "")
            } else {
                // Failure path: the HTTP status or the non-success business code is passed on
                // unchanged.
                resp(data as D, code, msg ?: "")
            }
        }
    }


    @Throws(IOException::class)
    fun <D> parseBaseResp(
        response: Response<*>,
        resp: (D, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                // On success the message falls back to an empty string rather than to msg, unlike
                // the void, mix and list parsers.
                val baseResp = data as BaseResp<*>?
                resp(data as D, baseResp?.code ?: code, baseResp?.message ?: "")
            } else {
                resp(data as D, code, msg ?: "")
            }
        }
    }


    /**
     * Same flow as parseBaseResp, with the response narrowed to a BaseResp that holds UploadBean
     * entries keyed by string.
     */
    @Throws(IOException::class)
    fun <D> parseUploadFileResp(
        response: Response<BaseResp<HashMap<String, UploadBean>>>,
        resp: (D, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val baseResp = data as BaseResp<HashMap<String, UploadBean>>?
                resp(data as D, baseResp?.code ?: code, baseResp?.message ?: "")
            } else {
                resp(data as D, code, msg ?: "")
            }
        }
    }


    /**
     * E and T only fix the response type; D in the callback is unrelated to them and is filled by
     * an unchecked cast.
     */
    @Throws(IOException::class)
    fun <E, T, D> parseBaseMixResp(
        response: Response<BaseMixResp<E, T>>,
        resp: (D, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val mixResp = data as BaseMixResp<*, *>?
                resp(data as D, mixResp?.code ?: code, mixResp?.message ?: msg)
            } else {
                resp(data as D, code, msg ?: "")
            }
        }
    }

    /**
     * Same flow as parseBaseMixResp for a list wrapper. A null body on success arrives as code 200
     * with an empty message, passes isSuccessful and reaches resp as (null, 200, "").
     */
    @Throws(IOException::class)
    fun <T, D> parseBaseListResp(
        response: Response<BaseListResp<T>>,
        resp: (D, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val listResp = data as BaseListResp<*>?
                resp(data as D, listResp?.code ?: code, listResp?.message ?: msg)
            } else {
                resp(data as D, code, msg ?: "")
            }
        }
    }

    /**
     * Same flow as parseBaseListResp, applied to BaseDataListResp bodies.
     */
    @Throws(IOException::class)
    fun <T, D> parseBaseDataListResp(
        response: Response<BaseDataListResp<T>>,
        resp: (D, Int, String) -> Unit
    ) {
        BaseResponse.parserResponse(response) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val dataListResp = data as BaseDataListResp<*>?
                resp(data as D, dataListResp?.code ?: code, dataListResp?.message ?: msg)
            } else {
                resp(data as D, code, msg ?: "")
            }
        }
    }


}
