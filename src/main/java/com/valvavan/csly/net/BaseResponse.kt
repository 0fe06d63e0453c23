/*
 * Turns a Retrofit Response into one callback of body, status code and message. It posts
 * ToLoginEvent on the default EventBus when that status is 401.
 */
package com.valvavan.csly.net

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valvavan.csly.event.ToLoginEvent
import kotlin.text.Charsets
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * 数据服务层
 *
 */
object BaseResponse {


    const val BODY_CONVERT_ERROR = 4004
    const val JSON_ERROR = "读取数据发生错误"

    fun <T> parserResponse(
        response: Response<T>, onResponse: (T?, Int, String) -> Unit
    ) {
        if (response.isSuccessful) {
            val body = response.body()

            // On an HTTP success, the code and message come from a VoidResp body. Any other body
            // type reports 200 and an empty message. For example, a VoidResp body with code 401
            // posts the event and then calls back with that body.
            val httpCode = if (body is VoidResp) {
                body.code
            } else
                200

            val httpMsg = if (body is VoidResp) {
                body.message
            } else
                ""

            if (httpCode == 401) {
                EventBus.getDefault().post(ToLoginEvent())
            }
            onResponse(body, httpCode, httpMsg)
        } else {
            // On an HTTP failure, the callback gets a null body and the HTTP code. The message is
            // taken from the error body parsed as VoidResp, or else from response.message(), as
            // with a 500 whose body is not JSON.
            val readString = response.errorBody()?.bytes()?.toString(Charsets.UTF_8)

            val httpError = readString?.let {
                // This 401 event fires only when an error body could be read.
                if (response.code() == 401) {
                    EventBus.getDefault().post(ToLoginEvent())
                }
                try {
                    Gson().fromJson(
                        it,
                        VoidResp::class.java
                    )
                } catch (e: JsonParseException) {
                    null
                }
            }

            onResponse(
                null,
                response.code(),
                httpError?.message ?: response.message()
            )
        }
    }

    /**
     * A null code yields false, and the range includes 300.
     */
    fun isSuccessful(code: Int?) = code in 200..300
}
