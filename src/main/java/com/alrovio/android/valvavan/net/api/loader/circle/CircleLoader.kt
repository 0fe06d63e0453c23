/*
 * Exposes the circle (feed) endpoints as a singleton that hands each CircleApi call to the
 * inherited loadRequest. The CircleApi client is built once, on first use, from a Retrofit
 * instance created for BASE_URL. Most methods pass their arguments through unchanged. toGood and
 * toComment first fill a RequestEntity, serialize it to a string and parse that back into a
 * JsonObject body. toCancelGood applies the same id/type rule as toGood but sends the two values
 * as separate arguments.
 */
package com.alrovio.android.valvavan.net.api.loader.circle

import com.google.gson.JsonObject
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.net.HttpClientLoader
import com.alrovio.android.valvavan.net.retrofit.RetrofitUtils
import com.alrovio.android.valvavan.utils.Utils

/**
 * Paging defaults are not uniform: getPersonalPublishList and getLikesList default the offset to
 * "1", while getCircleForward, getCommentList and getConCommentList default it to "0". Callers
 * that rely on the defaults therefore get different starting points per endpoint.
 */
object CircleLoader : HttpClientLoader() {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
     * client, and later calls reuse it.
     */
    private val circleHandleClient: CircleApi by lazy {
        // CircleApi.create receives a factory lambda rather than a ready Retrofit, so the Retrofit
        // is built only when the client itself is first needed.
        CircleApi.create {
            RetrofitUtils.defaultRetrofit(BASE_URL)
        }
    }

    //发布动态
    fun publish(json: JsonObject?) = loadRequest(
        circleHandleClient.publish(json)
    )

    //发布结果回调
    fun publishNotify(json: JsonObject?) = loadRequest(
        circleHandleClient.publishNotify(json)
    )

    //获取动态列表
    fun getCircleList(type: String) = loadRequest(
        circleHandleClient.getCircleList(type)
    )

    //点赞/转发点赞
    fun toGood(type: String, wID: Long, commentID: Long?) = loadRequest(
        circleHandleClient.toGood(
            Utils.convertStrToObject(
                JsonObject::class.java, Utils.convertObjectToStr(
                    RequestEntity().apply {
                        // A comment id, when given, takes precedence over the post id. For
                        // example, wID=5 with commentID=null sends id 5, while wID=5 with
                        // commentID=9 sends id 9.
                        id = commentID ?: wID
                        // type 1 marks a post and type 2 marks a comment, matching the id chosen
                        // above. The function's own type parameter plays no part in the request.
                        this.type = if (commentID == null) 1 else 2
                    })
            )
        )
    )

    // 评论微博
    fun toComment(text: String, wID: Long, tID: Long?, commentID: Long?) = loadRequest(
        circleHandleClient.toComment(
            Utils.convertStrToObject(
                JsonObject::class.java, Utils.convertObjectToStr(
                    RequestEntity().apply {
                        content = text
                        // dynamicId is always the post id, even when the text replies to a
                        // comment.
                        dynamicId = wID
                        // A null, zero or negative commentID leaves parentId at the RequestEntity
                        // default. For example, commentID=0 sends no explicit parent.
                        if (commentID != null && commentID > 0) {
                            parentId = commentID
                        }
                        // topId follows the same rule: tID=0 or null leaves it unset, so only a
                        // positive id is sent.
                        if (tID != null && tID > 0) {
                            topId = tID
                        }
                    })
            )
        )
    )

    //取消点赞/转发取消点赞
    fun toCancelGood(type: String, wID: Long, commentID: Long?) = loadRequest(
        circleHandleClient.toCancelGood(
            RequestEntity().apply {
                // The first entity supplies only the id, chosen by the same rule as toGood. For
                // example, wID=5 with commentID=null yields id 5.
                id = commentID ?: wID
                this.type = if (commentID == null) 1 else 2
            }.id, RequestEntity().apply {
                // The second entity is filled identically but supplies only the type, so the pair
                // stays consistent. The same example, wID=5 with commentID=null, yields type 1.
                id = commentID ?: wID
                this.type = if (commentID == null) 1 else 2
            }.type
        )
    )

    //转发动态
    fun toForwardComment(wID: Long?) = loadRequest(
        circleHandleClient.toForwardComment(wID)
    )

    //获取@用户列表
    fun getAtUsers(token: String, keyword: String?, offset: String?, size: String?) =
        loadRequest(
            circleHandleClient.getAtUsers(
                token,
                keyword,
                offset,
                size
            )
        )

    //获取发布页面类别
    fun getTypes() = loadRequest(
        circleHandleClient.getTypes()
    )

    //获取发布页面标签
    fun getTags() = loadRequest(
        circleHandleClient.getTags()
    )

    //获取某用户的个人信息
    fun getPersonalInfo(userID: String) = loadRequest(
        circleHandleClient.getPersonalInfo(userID)
    )

    //获取某用户的发布列表
    fun getPersonalPublishList(
        type: String,
        userID: Long,
        offset: String = "1",
        size: String = "100"
    ) = loadRequest(
        circleHandleClient.getPersonalPublishList(userID, type, offset, size)
    )

    //获取某用户的图片信息
    fun getPersonalPhotos(userID: Long, size: Int, offset: Int) =
        loadRequest(
            circleHandleClient.getPersonalPhotos(
                userID,
                offset.toString(),
                size.toString()
            )
        )

    //获取转发列表
    fun getCircleForward(weiboID: Long, offset: String = "0", size: String = "10") = loadRequest(
        circleHandleClient.getCircleForward(weiboID, offset, size)
    )

    //获取评论列表
    fun getCommentList(weiboID: Long, offset: String = "0", size: String = "10") = loadRequest(
        circleHandleClient.getCommentList(weiboID, offset, size)
    )

    //获取楼中楼评论列表
    fun getConCommentList(
        token: String?,
        l: Long,
        offset: String = "0",
        size: String = "10"
    ) = loadRequest(
        circleHandleClient.getConCommentList(token, l, offset, size)
    )

    //获取动态详情
    fun getContentDetail(id: Long) = loadRequest(
        circleHandleClient.getContentDetail(id)
    )

    //获取首页动态列表
    fun getCircleHome(type: String?, keyword: String?, page: String?, size: String?) = loadRequest(
        circleHandleClient.getCircleHome(type, keyword, page, size)
    )

    //获取广场列表
    fun getSquareData(token: String?, keyword: String?, offset: String?, size: String?) = loadRequest(
        circleHandleClient.getSquareData(token, keyword, offset, size)
    )

    //获取广场动态关注列表
    fun getCommunityFollow(offset: Int?, size: Int?) =
        loadRequest(

            circleHandleClient.getCommunityFollow(offset, size)
        )

    //获取广场动态推荐列表
    fun getCommunityRec(token: String?) =
        loadRequest(

            circleHandleClient.getCommunityRec(token)
        )

    //删除动态
    fun deleteWeibo(id: Long) = loadRequest(
        circleHandleClient.deleteWeibo(id)
    )

    //屏蔽用户
    fun block(json: JsonObject?) = loadRequest(
        circleHandleClient.block(json)
    )

    //举报标签
    fun getReportTags() = loadRequest(
        circleHandleClient.getReportTags()
    )

    //举报内容
    fun report(json: JsonObject?) = loadRequest(
        circleHandleClient.report(json)
    )

    //减少同类推荐
    fun disLike(id: Long) = loadRequest(
        circleHandleClient.disLike(id)
    )

    //删除评论
    fun deleteComment(id: Long) = loadRequest(
        circleHandleClient.deleteComment(id)
    )

    //获取点赞列表
    fun getLikesList(weiboID: Long, offset: String = "1", size: String = "10") = loadRequest(
        circleHandleClient.getLikesList(weiboID, offset, size)
    )

}
