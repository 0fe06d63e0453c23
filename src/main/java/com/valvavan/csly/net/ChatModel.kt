/*
 * Turns chat requests from ChatLoader into callbacks of the form (data, code, message). The
 * contact, exit and delete calls pass each response to BaseResponse.parserResponse, report any
 * stream error as ("", 400, "error"), and hand the subscription to addDispose. Uploading chains
 * two requests, and the first response is the one that gets parsed.
 */
package com.valvavan.csly.net

import com.valvavan.csly.entity.UploadEntity
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response

object ChatModel : BaseModel() {
    fun getMyContact(
        token: String,
        offset: Int,
        size: Int,
        onResponse: ((data: Any?, code: Int?, message: String?) -> Unit)
    ) {
        ChatLoader.getMyContact(token, offset, size)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse.invoke("", 400, "error")
        })?.addDispose()
    }

    fun exitGroup(
        token: String,
        id: Long,
        onResponse: ((data: Any?, code: Int?, message: String?) -> Unit)
    ) {
        ChatLoader.exitGroup(token, id)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse.invoke("", 400, "error")
        })?.addDispose()
    }

    fun deleteGroup(
        token: String,
        id: Long,
        onResponse: ((data: Any?, code: Int?, message: String?) -> Unit)
    ) {
        ChatLoader.deleteGroup(token, id)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse.invoke("", 400, "error")
        })?.addDispose()
    }

    fun uploadFile(
        token: String, file: String,
        onResponse: ((data: Any?, code: Int?, message: String?) -> Unit)
    ) {
        // Holds the first request's response so that the final callback can parse it. The second
        // request's response is only checked for success.
        var result: Response<*>? = null
        ChatLoader.uploadFile(token, file)?.flatMap {
            result = it
            // The first body's data is cast to UploadEntity to get the upload URL and content
            // type. If either is null, !! throws inside flatMap, and the error branch reports
            // 4004.
            val data = it.body()?.data as UploadEntity?
            val files = File(file)
            val body = RequestBody.create(MediaType.parse(data?.contentType!!), files)
            ChatLoader.uploadFile2(
                data?.uploadUrl!!,
                data.contentType!!,
                body
            )
        }?.subscribe({
            // A failed upload to that URL reports 4004 even though the first request succeeded.
            if (!it.isSuccessful) {
                onResponse.invoke("", 4004, "读取数据发生错误")
                return@subscribe
            }
            result?.apply {
                BaseResponse.parserResponse(this, onResponse)
            } ?: run {
                onResponse.invoke("", 4004, "读取数据发生错误")
            }
        }, {
            onResponse.invoke("", 4004, "读取数据发生错误")
        })
    }

}
