/*
 * Turns a Retrofit response into a single (body, code, message) callback and handles login expiry
 * in one place. For a 2xx HTTP response the code and message come from the body when it is one of
 * the five wrapper types, and otherwise are 200 and an empty string. For a failed response they
 * come from the HTTP status and the error body. A 401 clears the stored token and posts
 * ToLoginEvent on the default EventBus. Callers then apply isSuccessful to the code they receive.
 */
package com.alrovio.android.valvavan.net

import com.valvavan.csly.event.ToLoginEvent
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseMixResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.VoidResp
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

object BaseResponse {

    const val JSON_ERROR = "发生错误"
    const val BODY_CONVERT_ERROR = 4004
    /** Code reported when a request fails without any response (network or parse error). */
    const val CODE_UNKNOWN_ERROR = -1


    /**
     * 解析onResponse
     * @param response Response<T?>
     * @param onResponse Function3<T?, Int, String, Unit>
     */
    @Throws(IOException::class)
    fun <T> parserResponse(
        response: Response<T>,
        onResponse: (T?, Int, String) -> Unit
    ) {
        // The HTTP status is checked first, and the business code inside the body is only read
        // when Retrofit reports a 2xx status.
        when {
            response.isSuccessful -> {
                val body = response.body()
                when (body) {
                    is BaseResp<*> -> {
                        val baseResp = body
                        val code = baseResp.code
                        // A body code of 401 ends here: the token is cleared and ToLoginEvent is
                        // posted, but onResponse is not called, so the caller's callback never
                        // runs for that request.
                        if (code == 401) {
                            //如果是登录过期，先清除token，再login
                            SharePreferenceUtil.token = null
                            EventBus.getDefault().post(ToLoginEvent())
                        } else {
                            onResponse(body, baseResp.code, baseResp.message)
                        }
                    }
                    is VoidResp -> {
                        val baseResp = body
                        val code = baseResp.code
                        // Same 401 handling as for BaseResp, repeated for each wrapper type
                        // because each is matched as a separate type.
                        if (code == 401) {
                            //如果是登录过期，先清除token，再login
                            SharePreferenceUtil.token = null
                            EventBus.getDefault().post(ToLoginEvent())
                        } else {
                            onResponse(body, baseResp.code, baseResp.message)
                        }
                    }
                    is BaseListResp<*> -> {
                        val baseResp = body
                        val code = baseResp.code
                        if (code == 401) {
                            //如果是登录过期，先清除token，再login
                            SharePreferenceUtil.token = null
                            EventBus.getDefault().post(ToLoginEvent())
                        } else {
                            onResponse(body, baseResp.code, baseResp.message)
                        }
                    }
                    is BaseMixResp<*, *> -> {
                        val baseResp = body
                        val code = baseResp.code
                        if (code == 401) {
                            //如果是登录过期，先清除token，再login
                            SharePreferenceUtil.token = null
                            EventBus.getDefault().post(ToLoginEvent())
                        } else {
                            onResponse(body, baseResp.code, baseResp.message)
                        }
                    }

                    is BaseDataListResp<*> -> {
                        val baseResp = body
                        val code = baseResp.code
                        if (code == 401) {
                            //如果是登录过期，先清除token，再login
                            SharePreferenceUtil.token = null
                            EventBus.getDefault().post(ToLoginEvent())
                        } else {
                            onResponse(body, baseResp.code, baseResp.message)
                        }
                    }

                    else -> {
                        // Any other body, including a null body, is reported as code 200 with an
                        // empty message, so callers cannot tell an empty reply from a plain one by
                        // the code.
                        onResponse(body, 200, "")
                    }
                }
            }
            else -> {
                val message = response.message()
                var code: Int
                // bytes() reads the whole error body in one go and can throw IOException, which
                // the method declares; the body can only be consumed once.
                val errorJson = response.errorBody()?.bytes()?.toString(charset("UTF-8"))
                val baseResp = if (errorJson == null) null else {
                    // Unlike the success branch, an HTTP 401 still reaches onResponse below after
                    // posting ToLoginEvent, and the logout happens only when an error body exists.
                    if (response.code() == 401) {
                        //如果是登录过期，先清除token，再login
                        SharePreferenceUtil.token = null
                        EventBus.getDefault().post(ToLoginEvent())
                    }
                    // The error JSON is parsed as a VoidResp only to take its message; the code
                    // inside it is ignored.
                    Utils.convertStrToObject(VoidResp::class.java, errorJson)
                }
                // The callback gets the HTTP status, not the error body's code; e.g. a 404 whose
                // error body carries message "not found" yields (null, 404, "not found").
                code = response.code()
                // Falls back to the HTTP reason phrase when parsing gives no object or the object
                // has no message.
                val msg = baseResp?.message ?: message
                onResponse(null, code, msg)
            }
        }
    }



    /**
     * Inclusive on both ends, so 200, 299 and 300 all pass, while 401 gives false and a null code
     * also gives false.
     */
    fun isSuccessful(
            statusCode: Int?
    ): Boolean {
        return statusCode in 200..300
    }


}
