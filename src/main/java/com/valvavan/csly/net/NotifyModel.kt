/*
 * Notice calls for the UI. Each one subscribes to a NotifyLoader request, passes the response to
 * BaseResponse.parserResponse, turns any stream error into ("", 400, "error"), and passes the
 * subscription to addDispose.
 */
package com.valvavan.csly.net

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvavan.csly.entity.RequestEntity

object NotifyModel : BaseModel() {
    fun getMyNotify(
        token: String,
        onResponse: ((data: Any?, code: Int?, message: String?) -> Unit)
    ) {
        NotifyLoader.getMyNotify(token)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse.invoke("", 400, "error")
        })?.addDispose()
    }

    fun getMyNotifyDetail(
        token: String,
        type: Int, page: Int,
        onResponse: ((data: Any?, code: Int, message: String) -> Unit)
    ) {
        NotifyLoader.getMyNotifyDetail(token, type, page)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse.invoke("", 400, "error")
        })?.addDispose()
    }

    fun setNotifyRead(
        token: String,
        type: Int,
        onResponse: ((data: Any?, code: Int, message: String) -> Unit)
    ) {
        // The status request carries only the type. Gson serializes it and then parses it back
        // into a JsonObject, because the API takes a JsonObject body.
        val request = RequestEntity().apply {
            this.type = type
        }
        val json = Gson().toJson(request)
        NotifyLoader.setNotifyRead(token, Gson().fromJson<JsonObject>(json, JsonObject::class.java))
            ?.subscribe({
                BaseResponse.parserResponse(it, onResponse)
            }, {
                onResponse.invoke("", 400, "error")
            })?.addDispose()
    }

}
