/*
 * Wraps feed-related network calls: each method subscribes to an Observable from CircleLoader or
 * CommonLoader and passes the Retrofit response to a BusinessRespHelper parser, which calls the
 * caller's onResponse. Any Rx error is reported to onResponse as ("", 4004, "发生错误"). Every method
 * except publish hands its subscription to addDispose from BaseModel. Request bodies are built by
 * serializing a RequestEntity to a string and parsing it back into a JsonObject. publish is the
 * only multi-step flow: it requests upload descriptors, publishes the entry with the returned
 * URLs, uploads each local file, then sends a completion notice tied to the new dynamicId.
 */
package com.alrovio.android.valvavan.net.model

import com.google.gson.JsonObject
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.net.BaseModel
import com.valvavan.csly.net.BaseResp
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.api.loader.circle.CircleLoader
import com.alrovio.android.valvavan.net.api.loader.common.CommonLoader
import com.alrovio.android.valvavan.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response
import java.io.File

object CircleModel : BaseModel() {
    /**
     * onResponse receives the parsed payload, a status code and a message; with files present it
     * is called once, either after the completion notice or from the failure path.
     */
    fun publish(files: List<String>, pType: List<Long>?, atUsers: List<Long>?, lat: Float?, lon: Float?, locationName: String?, mediaPath: String?, mediaType: String?, tags: List<Long>?, content: String?, createTime: Long?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        // Keeps the upload-descriptor response because the publish step replaces it in the stream,
        // and the later upload step must read the same file map again.
        var result: Response<*>? = null
        // With no files the entry is posted directly with mediaPath "" and mediaType "1"; the
        // caller's mediaPath and mediaType arguments are not used on this path.
        if (files.isEmpty()) {
            //直接提交
            val entity = RequestEntity().apply {
                this.address = locationName
                this.atUserIds = atUsers
                this.classifyIds = pType
                this.content = content
                this.latitude = lat
                this.longitude = lon
                this.mediaPath = ""
                this.mediaType = "1"
                this.tagIds = tags
                this.createTime = createTime
            }
            // The entity is round-tripped through a string into a JsonObject so the loader
            // receives a generic JSON body; the success response goes through parseBaseResp.
            CircleLoader.publish(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(entity)))?.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            })
        } else {
            // per-call upload progress
            var count = 0
            // sum counts upload responses whose body was null; succeed is true only when sum
            // equals files.size.
            var sum = 0
            // Set from the publish response and read by both the completion notice and the error
            // handler; it stays 0 if the chain fails before publish returns.
            var dynamicId = 0L
            val submitFiles = RequestEntity().apply {
                this.filenames = files
            }
            CommonLoader.uploadFiles(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(submitFiles))!!)?.
                //提交元数据
                flatMap {
                    result = it
                    val fileList = (result?.body() as BaseResp<*>?)?.data as HashMap<String, UploadBean>
                    val mediaPathses = mutableListOf<String>().apply {
                        fileList.entries.forEach {
                            this.add(it.value.fileUrl)
                        }
                    }
                    // URLs are joined in the map's iteration order, so two entries with URLs a and
                    // b give "a,b".
                    val paths = mediaPathses.joinToString(",")
                    val entry = RequestEntity().apply {
                        this.address = locationName
                        this.atUserIds = atUsers
                        this.classifyIds = pType
                        this.content = content
                        this.latitude = lat
                        this.longitude = lon
                        this.mediaPath = paths
                        this.mediaType = mediaType
                        this.tagIds = tags
                        this.createTime = createTime
                    }
                    // Returning the publish Observable makes its response the next stream item,
                    // which is why the descriptor response was saved in result.
                    CircleLoader.publish(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(entry)))
                }?.
                //上传多文件到外部服务器
                flatMap {
                    // The publish response data is read as the new entry's id; if it is null the
                    // !! throws, the chain goes to the error handler, and dynamicId is still 0
                    // there.
                    dynamicId = ((it.body() as BaseResp<*>?)?.data as Long?)!!
                    val fileList = (result?.body() as BaseResp<*>?)?.data as HashMap<String, UploadBean>?
                    val multiFiles = mutableListOf<UploadBean>().apply {
                        fileList!!.entries.forEach {
                            // Copies the key into filePath so the upload step below can open the
                            // local file.
                            it.value.filePath = it.key
                            this.add(it.value)
                        }
                    }
                    // Fans out into one upload per descriptor; flatMap may emit the responses in
                    // any order, so later steps count results rather than match them to files.
                    Observable.fromIterable(multiFiles).flatMap {
                        val uploadUrl = it.uploadUrl
                        val contentType = it.contentType
                        val file = File(it.filePath)
                        // The body streams the local file's contents with the content type from
                        // its descriptor.
                        val body: RequestBody = RequestBody.create(MediaType.parse(contentType), file)
                        //上传文件
                        CommonLoader.uploadFile2(uploadUrl, contentType, body)
                    }
                }?.flatMap {
                    // Turns each upload response into a number: 1 when the body is null, otherwise
                    // 0.
                    if (it.body() == null) Observable.just(1) else Observable.just(0)
                }?.
                //后端上传完成通知
                flatMap {
                    // Example: with 3 files and null bodies on two uploads, the third item makes
                    // count 3 and sum 2, so the notice is sent with succeed false.
                    sum += it as Int
                    count++
                    if (count == files.size) {
                        val entity = RequestEntity().apply {
                            this.dynamicId = dynamicId
                            this.succeed = sum == files.size
                        }
                        // The notice response is the only Response that reaches the subscriber.
                        CircleLoader.publishNotify(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(entity)))
                    } else {
                        // Earlier uploads emit a plain 0 so the stream continues; the subscriber
                        // ignores these because they are not Response instances.
                        Observable.just(0)
                    }
                }?.subscribe({
                    // parseVoidResp reports only the notice result; intermediate items produce no
                    // callback.
                    if (it is Response<*>) BusinessRespHelper.parseVoidResp(it, onResponse)
                }, {
                    // Any error in the chain first tells the backend the entry failed, using
                    // whatever dynamicId was captured, then reports 4004 whether or not that
                    // notice succeeds.
                    val failedEntity = RequestEntity().apply {
                        this.dynamicId = dynamicId
                        this.succeed = false
                    }
                    CircleLoader.publishNotify(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(failedEntity)))?.subscribe({
                        onResponse("", 4004, "发生错误")
                    }, {
                        onResponse("", 4004, "发生错误")
                    })
                })
        }
    }

    /**
     * Passes type, wID and commentID through unchanged; the response carries no data and is parsed
     * with parseVoidResp.
     */
    fun toGood(type: String, wID: Long, commentID: Long?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
         CircleLoader.toGood(type, wID, commentID)?.subscribe({
             BusinessRespHelper.parseVoidResp(it, onResponse)
         }, {
             onResponse("", 4004, "发生错误")
         })?.let { addDispose(it) }
    }

    /**
     * Unlike most callbacks here, code and msg are non-nullable in this signature.
     */
    fun toComment(text: String, wID: Long, tID: Long?, commentID: Long?, onResponse: (obj: Any?, code: Int, msg: String) -> Unit) {
        CircleLoader.toComment(text, wID, tID, commentID)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun toCancelGood(type: String, wID: Long, commentID: Long?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.toCancelGood(type, wID, commentID)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun toForwardComment(wID: Long?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.toForwardComment(wID)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * List responses go through parseBaseListResp; the query arguments are forwarded as strings.
     */
    fun getAtUsers(token: String, keyword: String?, offset: String?, size: String?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getAtUsers(token, keyword, offset, size)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * Takes no arguments; the list is parsed with parseBaseListResp.
     */
    fun getTypes(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getTypes()?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun getTags(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getTags()?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * A single object response is parsed with parseBaseResp.
     */
    fun getPersonalInfo(userID: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getPersonalInfo(userID)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * offset defaults to "1" here and in getLikesList, while the other paged calls default to "0";
     * the result goes through parseBaseDataListResp.
     */
    fun getPersonalPublishList(type: String, userID: Long, offset: String = "1", size: String = "10", onResponse: (obj: Any?, code: Int, msg: String) -> Unit) {
        CircleLoader.getPersonalPublishList(type, userID, offset, size)?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * Unlike the string-paged calls, size and offset are Ints and are passed in that order.
     */
    fun getPersonalPhotos(userID: Long, size: Int, offset: Int, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getPersonalPhotos(userID, size, offset)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * The forward list is parsed with parseBaseResp, not a list parser.
     */
    fun getCircleForward(weiboID: Long, offset: String = "0", size: String = "10", onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getCircleForward(weiboID, offset, size)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * Comments are parsed with parseBaseDataListResp.
     */
    fun getCommentList(weiboID: Long, offset: String = "0", size: String = "10", onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getCommentList(weiboID, offset, size)?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * token may be null and is forwarded as given; the response goes through parseBaseResp.
     */
    fun getConCommentList(token: String?, weiboID: Long, offset: String = "0", size: String = "10", onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getConCommentList(token, weiboID, offset, size)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun getContentDetail(id: Long, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getContentDetail(id)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * Here the paging argument is called page instead of offset.
     */
    fun getCircleHome(type: String?, keyword: String?, page: String?, size: String?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getCircleHome(type, keyword, page, size)?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun getSquareData(token: String?, keyword: String?, offset: String?, size: String?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getSquareData(token, keyword, offset, size)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * Paging values are nullable Ints and are forwarded unchanged.
     */
    fun getCommunityFollow(offset: Int?, size: Int?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getCommunityFollow(offset, size)?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun getCommunityRec(token: String?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getCommunityRec(token)?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * Deletion returns no data, so parseVoidResp reports only the code and message.
     */
    fun deleteWeibo(id: Long, onResponse: (obj: Any?, code: Int, msg: String) -> Unit) {
        CircleLoader.deleteWeibo(id)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * The user id is sent inside a JSON body built from RequestEntity.userId rather than as a path
     * or query argument.
     */
    fun block(id: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        val entity = RequestEntity().apply {
            this.userId = id
        }
        CircleLoader.block(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(entity)))?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun disLike(id: Long, onResponse: (obj: Any?, code: Int, msg: String) -> Unit) {
        CircleLoader.disLike(id)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun deleteComment(id: Long, onResponse: (obj: Any?, code: Int, msg: String) -> Unit) {
        CircleLoader.deleteComment(id)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    fun getReportTags(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getReportTags()?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * Maps url to fileUrl, remark to remark, typeId to tagId and id to dynamicId in the JSON body.
     */
    fun report(url: String, remark: String, typeId: Long, id: Long, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        val entity = RequestEntity().apply {
            this.fileUrl = url
            this.remark = remark
            this.tagId = typeId
            this.dynamicId = id
        }
        CircleLoader.report(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(entity)))?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }

    /**
     * Pages likes starting from offset "1" by default, with results parsed by
     * parseBaseDataListResp.
     */
    fun getLikesList(weiboID: Long, offset: String = "1", size: String = "10", onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        CircleLoader.getLikesList(weiboID, offset, size)?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.let { addDispose(it) }
    }
}
