/*
 * Declares the community feed endpoints as a Retrofit interface: each method turns its annotations
 * into one HTTP request and returns an RxJava Observable of the raw Response, so callers see the
 * status code as well as the parsed BaseResp, BaseListResp, BaseDataListResp or VoidResp body.
 * Routes under /api/community default page to "1", while /weibo routes default offset to "0", so
 * both defaults ask for the first slice. Kotlin fills those defaults at the call site before the
 * request is built. Write calls send a JsonObject body that the caller builds. Only a few methods
 * take a Jwt-Token argument, and the rest add no token themselves. Instances come from the
 * companion's create, which hands this interface to the supplied Retrofit.
 */
package com.alrovio.android.valvavan.net.api.loader.circle

import com.google.gson.JsonObject
import com.valvavan.csly.entity.BasicUserEntity
import com.valvavan.csly.entity.SimpleUserInfoEntity
import com.valvavan.csly.net.BaseApi
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.VoidResp
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.entity.ReportTagsEntity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.api.entity.CommentEntity
import com.alrovio.android.valvavan.net.api.entity.CommentResultEntity
import com.alrovio.android.valvavan.net.api.entity.ForwardEntity
import com.alrovio.android.valvavan.net.api.entity.GetClassWithTagsResp
import com.alrovio.android.valvavan.net.api.entity.MonthPhotoEntity
import com.alrovio.android.valvavan.net.api.entity.SquareEntity
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Description:工作圈接口
 */
interface CircleApi {
    /**
     * 获取分类及当前分类下的话题
     */
    @GET("/api/community/app/dynamic/classifyWithTagList")
    fun getTags(): Observable<Response<BaseListResp<GetClassWithTagsResp>>>

    /**
     * 获取动态类型
     */
    @GET("/api/community/app/dynamic/dynamicTypeList")
    fun getTypes(): Observable<Response<BaseListResp<GetClassWithTagsResp>>>

    /**
     * 获取动态举报类型
     */
    @GET("/api/community/app/dynamic/report/tagList")
    fun getReportTags(): Observable<Response<BaseListResp<ReportTagsEntity>>>

    /**
     * 获取指定用户发送的动态
     */
    @GET("/api/community/app/dynamic/userPageList/{userId}")
    fun getPersonalPublishList(
        @Path("userId") userID: Long,//获取的用户id
        @Query("type") type: String,// 1-图片 2-视频
        @Query("page") offset: String = "1",
        @Query("size") size: String = "10"
    ): Observable<Response<BaseDataListResp<PersonalPublishEntity>>>

    /**
     * 获取指定动态的点赞用户列表
     */
    @GET("/api/community/app/dynamic/likes/user-list")
    fun getLikesList(
        @Query("dynamicId") weiboID: Long,
        @Query("page") offset: String = "1",
        @Query("size") size: String = "10"
    ): Observable<Response<BaseDataListResp<SimpleUserInfoEntity>>>

    /**
     * The token is passed per call here. Retrofit leaves the Jwt-Token header out when Jwt is
     * null, so the request still goes out without it. There are no page or size parameters, so
     * every call sends the same request.
     */
    @GET("/api/basic/app/user/follow/recommend")
    fun getCommunityRec(@Header("Jwt-Token") Jwt: String?): Observable<Response<BaseDataListResp<PersonalPublishEntity>>>

    /**
     * Unlike most list calls here, page and size are nullable Ints. Retrofit drops any query
     * parameter whose value is null, so getCommunityFollow(null, null) requests the bare path,
     * while getCommunityFollow(2, 10) yields ?page=2&size=10.
     */
    @GET("/api/community/app/dynamic/followPagedList")
    fun getCommunityFollow(
        @Query("page") offset: Int?,
        @Query("size") size: Int?
    ): Observable<Response<BaseDataListResp<PersonalPublishEntity>>>
    /**
     * 获取个人信息
     */
    @GET("/api/basic/app/user/{id}")
    fun getPersonalInfo(
        @Path("id") userID: String
    ): Observable<Response<BaseResp<UserInfoEntity>>>

    /**
     * 获取个人图片
     */
    @POST("/weibo/getPersonalWeiboImages")
    fun getPersonalPhotos(
        @Query("user_id") userID: Long,
        @Query("offset") offset: String = "0",
        @Query("size") size: String = "10"
    ): Observable<Response<BaseListResp<MonthPhotoEntity>>>

    /**
     * 获取广场列表数据
     */
    @POST("/weibo/square")
    fun getSquareData(
        @Header("Jwt-Token") jwt: String?,
        @Query("keywords") keyword: String?,
        @Query("offset") offset: String?,
        @Query("size") size: String?
    ): Observable<Response<BaseListResp<SquareEntity>>>

    /**
     * 获取可@的用户数据
     */
    @POST("/weibo/getAtUsers")
    fun getAtUsers(
        @Header("Jwt-Token") jwt: String,
        @Query("keywords") keyword: String?,
        @Query("offset") offset: String?,
        @Query("size") size: String?
    ): Observable<Response<BaseListResp<BasicUserEntity>>>

    /**
     * 获取工作圈列表数据
     */
    @GET("/api/community/app/dynamic/indexList")
    fun getCircleList(
        @Query("type") type: String
    ): Observable<Response<BaseListResp<PersonalPublishEntity>>>


    /**
     * 获取评论的回复列表
     */
    @POST("/weibo/commonCommonList")
    fun getConCommentList(
        @Header("Jwt-Token") jwt: String?,
        @Query("common_id") commentID: Long,
        @Query("offset") offset: String = "0",
        @Query("size") size: String = "10"
    ): Observable<Response<BaseResp<CommentEntity>>>

    /**
     * 举报
     */
    @POST("/api/community/app/dynamic/report")
    fun report(
        @Body request: JsonObject?
    ): Observable<Response<VoidResp>>

    /**
     * 屏蔽用户
     */
    @POST("/weibo/blockUser")
    fun block(
        @Body request: JsonObject?
    ): Observable<Response<VoidResp>>

    /**
     * 点赞
     */
    @POST("/api/community/app/dynamic/likes")
    fun toGood(@Body cmd: JsonObject?): Observable<Response<VoidResp>>

    /**
     * 取消点赞
     */
    @DELETE("/api/community/app/dynamic/likes")
    fun toCancelGood(@Query("id") id: Long?,@Query("type")type:Int?): Observable<Response<VoidResp>>

    /**
     * 获取评论
     */
    @GET("/api/community/app/dynamic/comment/pageList/{dynamicId}")
    fun getCommentList(
        @Path("dynamicId") weiboID: Long,
        @Query("page") offset: String = "1",
        @Query("size") size: String = "10"
    ): Observable<Response<BaseDataListResp<CommentResultEntity>>>


    /**
     * 获取内容详情
     */
    @GET("/api/community/app/dynamic/{id}")
    fun getContentDetail(
        @Path("id") id:Long
    ): Observable<Response<BaseResp<PersonalPublishEntity>>>


    /**
     * 获取内容转发列表
     */

    @POST("/weibo/refrenceList")
    fun getCircleForward(
        @Query("weibo_id") weiboID: Long,
        @Query("offset") offset: String = "0",
        @Query("size") size: String = "10"
    ): Observable<Response<BaseResp<ForwardEntity>>>


    /**
     * 发布内容
     */
    @POST("/api/community/app/dynamic")
    fun publish(
        @Body cmd: JsonObject?
    ): Observable<Response<BaseResp<Long>>>

    /**
     * 发布消息同步
     */
    @PUT("/api/community/app/dynamic/upload_callback")
    fun publishNotify(
        @Body cmd: JsonObject?
    ): Observable<Response<VoidResp>>

    /**
     * 评论
     */
    @POST("/api/community/app/dynamic/comment")
    fun toComment(
        @Body cmd: JsonObject?
    ): Observable<Response<VoidResp>>

    /**
     * 转发内容
     */
    @POST("/api/community/app/dynamic/share/{dynamicId}")
    fun toForwardComment(
        @Path("dynamicId")
        wID:Long?
    ): Observable<Response<VoidResp>>

    /**
     * 获取首页推荐列表
     */
    @GET("/api/community/app/dynamic/recommendPagedList")
    fun getCircleHome(
        @Query("code") classifyId: String?,
        @Query("keywords") keyword: String?,
        @Query("page") offset: String?,
        @Query("size") size: String?
    ): Observable<Response<BaseDataListResp<PersonalPublishEntity>>>

    /**
     * 删除指定动态
     */
    @DELETE("/api/community/app/dynamic/{dynamicId}")
    fun deleteWeibo(
        @Path("dynamicId") weiboID: Long
    ): Observable<Response<VoidResp>>

    /**
     * 对指定动态点踩
     */
    @POST("/api/community/app/dynamic/dislike/{dynamicId}")
    fun disLike(
        @Path("dynamicId") weiboID: Long
    ): Observable<Response<VoidResp>>

    /**
     * 删除指定评论
     */
    @DELETE("/api/community/app/dynamic/comment/{id}")
    fun deleteComment(
        @Path("id") commentID: Long
    ): Observable<Response<VoidResp>>

    /**
     * Implementing BaseApi on the companion lets callers write CircleApi.create { retrofit }
     * directly on the interface name, with no separate factory object.
     */
    companion object : BaseApi<CircleApi> {
        // The Retrofit arrives as a lambda, so it is only obtained when create runs. Each call to
        // create invokes the lambda once and returns a new implementation.
        override fun create(retrofit: () -> Retrofit): CircleApi {
            // Retrofit returns a proxy that reads each method's annotations when that method is
            // first called. Unless the Retrofit was built to validate eagerly, a malformed
            // annotation such as an unmatched Path name therefore fails at that call, not here.
            return retrofit().create(CircleApi::class.java)
        }
    }
}
