/*
 * Describes, as Retrofit annotations, the HTTP calls the app makes for a signed-in user: login and
 * logout, follows, blacklist, addresses, favorites, cards and payment, notices, identity checks,
 * festival viewers and orders, and sponsorship. The companion turns a supplied Retrofit into a
 * proxy. Each method on that proxy returns a cold RxJava Observable that sends its request only
 * when subscribed, and again on every new subscription. Because results are wrapped in Response,
 * non-2xx statuses reach onNext with a null body, while I/O failures reach onError. Paths with a
 * leading slash resolve from the host root; the rest are appended to the base URL's path.
 */
package com.alrovio.android.valvavan.net.api.loader.user

import com.google.gson.JsonObject
import com.valvavan.csly.entity.NotifySetEntity
import com.valvavan.csly.entity.StoreServiceEntity
import com.valvavan.csly.net.BaseApi
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.VoidResp
import com.alrovio.android.valvavan.entity.AddressEntity
import com.alrovio.android.valvavan.entity.AtMeMsgEntity
import com.alrovio.android.valvavan.entity.BankCardEntity
import com.alrovio.android.valvavan.entity.BankCardInfoEntity
import com.alrovio.android.valvavan.entity.BlackCardEntity
import com.alrovio.android.valvavan.entity.BlackStoreEntity
import com.alrovio.android.valvavan.entity.ChargeListEntity
import com.alrovio.android.valvavan.entity.CircleFavoriteEntity
import com.alrovio.android.valvavan.entity.CommentAndLikeMsgEntity
import com.alrovio.android.valvavan.entity.CommonAudienceEntity
import com.alrovio.android.valvavan.entity.CouPonEntity
import com.alrovio.android.valvavan.entity.CustomerServiceEntity
import com.alrovio.android.valvavan.entity.FavoriteNightClubEntity
import com.alrovio.android.valvavan.entity.FollowUserEntity
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.MusicOrderDetail
import com.alrovio.android.valvavan.entity.MyGuestEntity
import com.alrovio.android.valvavan.entity.MyIncomeEntity
import com.alrovio.android.valvavan.entity.MyMusicOrderEntity
import com.alrovio.android.valvavan.entity.MyShieldEntity
import com.alrovio.android.valvavan.entity.NoticeMsgEntity
import com.alrovio.android.valvavan.entity.NotificationMsgEntity
import com.alrovio.android.valvavan.entity.OrderInfoEntity
import com.alrovio.android.valvavan.entity.PromptCountEntity
import com.alrovio.android.valvavan.entity.QueueAreaEntity
import com.alrovio.android.valvavan.entity.QueueStateEntity
import com.alrovio.android.valvavan.entity.RealNameInfoEntity
import com.alrovio.android.valvavan.entity.RechargeEntity
import com.alrovio.android.valvavan.entity.RecommendTagEntity
import com.alrovio.android.valvavan.entity.SellMainInfoEntity
import com.alrovio.android.valvavan.entity.SellOrderInfoEntity
import com.alrovio.android.valvavan.entity.SignatureEntity
import com.alrovio.android.valvavan.entity.TableQueueEntity
import com.alrovio.android.valvavan.entity.TableStateEntity
import com.alrovio.android.valvavan.entity.UserIncomeEntity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.entity.UserPointsListEntity
import com.alrovio.android.valvavan.net.api.entity.BillOrderDetail
import com.alrovio.android.valvavan.net.api.entity.DeepFansEntity
import com.alrovio.android.valvavan.net.api.entity.GravitationTags
import com.alrovio.android.valvavan.net.api.entity.NightActionEntity
import com.alrovio.android.valvavan.net.api.entity.Order
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.net.api.entity.UserControllerEntity
import com.alrovio.android.valvavan.net.api.entity.VipResp
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *  用户接口
 */
interface UserApi {
    /**
     * The companion makes UserApi act as its own BaseApi factory, so callers get a service through
     * UserApi.create without naming the class. It holds no state and caches nothing. The Retrofit
     * instance comes from the caller's lambda at the moment create runs.
     */
    companion object : BaseApi<UserApi> {
        /**
         * The lambda is invoked on every create call, and Retrofit.create returns a new dynamic
         * proxy each time. The Retrofit passed in needs an RxJava 2 call adapter for the
         * Observable return types. It also needs a converter that can write Gson JsonObject bodies
         * and read the response classes. Without them, a method fails when it is first invoked,
         * because Retrofit parses each method's annotations lazily unless it was built to validate
         * eagerly.
         */
        override fun create(retrofit: () -> Retrofit): UserApi = retrofit().create(UserApi::class.java)
    }

    /**
     * 登录
     */
    @POST("/api/basic/app/user/login")
    fun login(@Body userLoginCmd: JsonObject): Observable<Response<BaseResp<UserControllerEntity.LoginEntity>>>

    /**
     * 第三方登录
     */
    @POST("/api/basic/app/user/third/part/login")
    fun loginByThird(@Body userThirdPartLoginCmd: JsonObject): Observable<Response<BaseResp<UserControllerEntity.LoginEntity>>>

    /**
     * 第三方绑定登录
     */
    @POST("/api/basic/app/user/third/part/bind/login")
    fun registerByThird(@Body userThirdPartBindLoginCmd: JsonObject): Observable<Response<BaseResp<UserControllerEntity.LoginEntity>>>

    /**
     * 用户登出
     */
    @POST("/api/basic/app/user/logout")
    fun loginOut(): Observable<Response<VoidResp>>

    /**
     * 发送验证码
     */
    @POST("/api/basic/app/user/sms/verification/code")
    fun sendVerifyCode(@Body smsVerificationCodeCmd: JsonObject): Observable<Response<VoidResp>>

    /**
     * 添加关注
     */
    @POST("/api/basic/app/user/follow")
    fun addFans(@Body userFollowCmd: JsonObject): Observable<Response<VoidResp>>

    /**
     * 取消关注
     */
    @PUT("/api/basic/app/user/follow")
    fun deleteFans(@Body userFollowCmd: JsonObject): Observable<Response<VoidResp>>

    /**
     * 黑榜列表
     */
    @POST("store/getAllStoreList")
    fun getAllStoreList(): Observable<Response<BaseListResp<BlackStoreEntity>>>

    /**
     * 添加黑名单
     */
    @POST("/api/basic/app/user/blacklist")
    fun addBlackList(@Body userBlacklistCmd: JsonObject?): Observable<Response<VoidResp>>

    /**
     * 移除黑名单
     */
    @PUT("/api/basic/app/user/blacklist")
    fun removeBlack(@Body userBlacklistCmd: JsonObject?): Observable<Response<VoidResp>>

    /**
     * 黑名单列表
     */
    @GET("/api/basic/app/user/blacklist/page")
    fun getBlackList(@Query("page") offset: String, @Query("size") size: String): Observable<Response<BaseDataListResp<MyShieldEntity>>>

    /**
     * 移除黑名单
     */
    @POST("user/delBlackListByID")
    fun delBlackListByID(@Query("id") id: String): Observable<Response<VoidResp>>

    /**
     * 充值的时候获取项
     */
    @POST("user/getRechargeList")
    fun getRechargeList(@Query("type") type: String): Observable<Response<BaseResp<ChargeListEntity>>>

    /**
     *获取我的积分消费
     */
    @POST("user/getMyYmoneyList")
    fun getMyYmoneyList(@Query("offset") offset: String,
                        @Query("size") size: String,
                        @Query("query_type") query_type: String)
            : Observable<Response<BaseListResp<MyIncomeEntity>>>

    /**
     *获取排队信息
     */
    @POST("service/storeGroupList")
    fun storeGroupList(): Observable<Response<BaseListResp<QueueAreaEntity>>>

    /**
     *获取预约信息
     */
    @POST("service/biddingLive")
    fun biddingLive(@Query("order_date") order_date: String): Observable<Response<BaseListResp<TableQueueEntity>>>

    /**
     *预约详情
     */
    @POST("service/biddingLiveItems")
    fun biddingLiveItems(@Query("activity_id") activity_id: String,
                         @Query("desktop_id") desktop_id: String,
                         @Query("order_date") order_date: String)
            : Observable<Response<BaseListResp<TableStateEntity>>>

    /**
     *获取排队详情
     */
    @POST("service/queueLive")
    fun queueLive(@Query("group_id") group_id: String): Observable<Response<BaseListResp<QueueStateEntity>>>

    /**
     *确认排队
     */
    @POST("service/queueConfirm")
    fun queueConfirm(@Query("id") id: String): Observable<Response<VoidResp>>


    /**
     *确认预约
     */
    @POST("service/bllConfirm")
    fun bllConfirm(@Query("bll_id") id: String): Observable<Response<VoidResp>>

    /**
     *获取微博通知消息
     */
    @POST("service/noticeMsg")
    fun noticeMsg(@Query("offset") offset: String, @Query("size") size: String)
            : Observable<Response<BaseListResp<NotificationMsgEntity>>>


    /**
     *获取粉丝列表
     */
    @POST("user/getUserFansList")
    fun getUserFansList(@Query("offset") offset: String,
                        @Query("size") size: String,
                        @Query("user_id") user_id: String,
                        @Query("user_type") user_type: String,
                        @Query("keywords") keywords: String)
            : Observable<Response<BaseListResp<FollowUserEntity>>>

    /**
     *获取我的预约
     */
    @POST("service/bll")
    fun getSellOrderList(@Query("bll_date") bll_date: String,
                         @Query("type") type: String,
                         @Query("offset") offset: String,
                         @Query("size") size: String)
            : Observable<Response<BaseListResp<SellOrderInfoEntity>>>

    /**
     *主页获取基本信息
     */
    @POST("/service/home")
    fun getSellHomeInfo(): Observable<Response<BaseResp<SellMainInfoEntity>>>

    /**
     *获取关注列表
     */
    @POST("user/getUserFollowList")
    fun getUserFollowList(
            @Query("offset") offset: String,
            @Query("size") size: String,
            @Query("user_id") user_id: String,
            @Query("user_type") user_type: String
    )
            : Observable<Response<BaseListResp<FollowUserEntity>>>

    /**
     *获取关注列表
     */
    @GET("/api/basic/app/user/{userId}/follow/page")
    fun getFollowsList(
            @Path("userId") user_type: Long,
            @Query("page") offset: Int,
            @Query("size") size: Int
    )
            : Observable<Response<BaseDataListResp<FollowUserEntity>>>

    /**
     *获取我的粉丝列表
     */
    @GET("/api/basic/app/user/{userId}/followed/page")
    fun getMyFansList(
            @Path("userId") user_type: Long,
            @Query("page") offset: Int,
            @Query("size") size: Int,
            @Query("keywords") keywords: String?
    )
            : Observable<Response<BaseDataListResp<FollowUserEntity>>>

    /**
     *购买vip
     */
    @POST("/user/buyVip")
    fun toBuyVip(@Query("id") id: String, @Query("type") type: String = "0"): Observable<Response<BaseResp<Order>>>

    /**
     *获取微博通知1
     */
    @POST("weibo/getUserNoticeCommonInfo")
    fun getUserNoticeCommonInfo(@Query("offset") offset: String, @Query("size") size: String)
            : Observable<Response<BaseListResp<CommentAndLikeMsgEntity>>>

    /**
     *获取微博通知2
     */
    @POST("weibo/getUserNoticeCommendInfo")
    fun getUserNoticeCommendInfo(@Query("offset") offset: String, @Query("size") size: String)
            : Observable<Response<BaseListResp<CommentAndLikeMsgEntity>>>


    /**
     *获取微博通知3
     */
    @POST("weibo/getUserNoticeAtInfo")
    fun getUserNoticeAtInfo(@Query("offset") offset: String, @Query("size") size: String): Observable<Response<BaseListResp<AtMeMsgEntity>>>

    /**
     *获取微博通知4
     */
    @POST("weibo/getUserNoticeMsg")
    fun getUserNoticeMsg(@Query("offset") offset: String, @Query("size") size: String): Observable<Response<BaseListResp<NoticeMsgEntity>>>

    /**
     *删除群
     */
    @POST("user/deleteGroup")
    fun deleteGroup(@Query("group_id") groupID: String): Observable<Response<VoidResp>>

    /**
     *删除收藏
     */
    @DELETE("/api/community/app/user/collection")
    fun deleteFavorite(@Query("collectionId") favoriteID: Long,@Query("type") type:Int): Observable<Response<VoidResp>>

    /**
     *添加收藏
     */
    @POST("/api/community/app/user/collection")
    fun addFavorite(@Body vo: JsonObject): Observable<Response<VoidResp>>

    /**
     *加群
     */
    @POST("user/addGroup")
    fun addGroup(@Query("group_id") groupID: String): Observable<Response<VoidResp>>

    /**
     *获取地址列表
     */
    @GET("/api/basic/app/user/address")
    fun getAddressList(): Observable<Response<BaseListResp<AddressEntity>>>

    /**
     *保存地址
     */
    @POST("/api/basic/app/user/address")
    fun saveAddress(@Body json: JsonObject?): Observable<Response<VoidResp>>

    /**
     *修改地址
     */
    @PUT("/api/basic/app/user/address/{id}")
    fun updateAddress(@Path("id") id: Long, @Body json: JsonObject?): Observable<Response<VoidResp>>

    /**
     *设置地址
     */
    @POST("user/setAddress")
    fun setAddress(@Query("id") id: String): Observable<Response<VoidResp>>

    /**
     *删除地址
     */
    @POST("user/deleteAddress")
    fun deleteAddress(@Query("id") id: Long): Observable<Response<VoidResp>>

    /**
     *获取收藏列表
     */
    @POST("user/getFavoriteList")
    fun getFavoriteCircleList(@Query("offset") offset: String,
                        @Query("size") size: String,
                        @Query("favorite_type") favorite_type: String): Observable<Response<BaseListResp<CircleFavoriteEntity>>>

    /**
     *获取银行卡列表
     */
    @POST("user/getBankList")
    fun getBankList(@Query("offset") offset: String,
                    @Query("size") size: String): Observable<Response<BaseListResp<BankCardEntity>>>

    /**
     *获取银行卡信息
     */
    @POST("user/getBankCardInfo")
    fun getBankCardInfo(@Query("card_no") card_no: String): Observable<Response<BaseResp<BankCardInfoEntity>>>

    /**
     *获取卡列表
     */
    @POST("user/getCardList")
    fun getCardList(@Query("offset") offset: String,
                    @Query("size") size: String): Observable<Response<BaseListResp<BlackCardEntity>>>

    /**
     *获取优惠劵列表
     */
    @POST("user/getCardList")
    fun getCouponList(@Query("offset") offset: String,
                      @Query("size") size: String): Observable<Response<BaseListResp<CouPonEntity>>>

    /**
     *删除银行卡
     */
    @POST("user/deleteBank")
    fun deleteBank(@Query("id") id: String): Observable<Response<VoidResp>>

    /**
     *删除优惠券
     */
    @POST("user/deleteCard")
    fun deleteCard(@Query("id") id: String): Observable<Response<VoidResp>>

    /**
     *提现
     */
    @POST("user/Cashout")
    fun Cashout(@Query("bank_id") bank_id: String,
                @Query("ymoney") ymoney: String): Observable<Response<VoidResp>>

    /**
     *判断用户有多少新提醒
     */
    @POST("/weibo/getUserNoticeCount")
    fun getUserNoticeCount(): Observable<Response<BaseResp<PromptCountEntity>>>


    /**
     *获取实名认证信息
     */
    @POST("user/getCertification")
    fun getCertification(): Observable<Response<BaseResp<RealNameInfoEntity>>>

    /**
     *删除实名认证信息
     */
    @POST("user/deleteCertification")
    fun deleteCertification(@Query("id") id: String): Observable<Response<VoidResp>>


    /**
     *保存实名认证信息
     */
    @POST("user/saveCertification")
    fun saveCertification(@Body json: JsonObject?): Observable<Response<VoidResp>>

    /**
     *修改用户手机号
     */
    @POST("user/changePhone")
    fun changePhone(@Query("code") code: String, @Query("phone") phone: String): Observable<Response<VoidResp>>

    /**
     *保存银行卡
     */
    @POST("user/saveBank")
    fun saveBank(@Query("id") id: String,
                 @Query("bank_id") bank_id: String,
                 @Query("bank_name") bank_name: String,
                 @Query("card_no") card_no: String,
                 @Query("card_name") card_name: String,
                 @Query("card_type") card_type: String,
                 @Query("phone") phone: String): Observable<Response<VoidResp>>

    /**
     * Stores a card by sending all four values as URL query parameters on a POST, so Retrofit
     * attaches an empty request body. The picture values are percent-encoded into the URL rather
     * than sent as file parts. Every parameter is a non-null String, so an empty string still goes
     * out as a key with no value. The path has no leading slash and resolves under the base URL's
     * path.
     */
    @POST("user/saveCard")
    fun saveCard(@Query("id") id: String,
                 @Query("store_id") store_id: String,
                 @Query("back_pic") back_pic: String,
                 @Query("front_pic") front_pic: String): Observable<Response<VoidResp>>

    /**
     *获取vip列表
     */
    @POST("/user/getVipList")
    fun getVipList(): Observable<Response<BaseResp<VipResp>>>

    /**
     *开始充值
     */
    @POST("user/Recharge")
    fun Recharge(@Query("type") type: String,
                 @Query("amount") amount: String,
                 @Query("scheme_id") scheme_id: String): Observable<Response<BaseResp<RechargeEntity>>>

    /**
     *兑换
     */
    @POST("user/Exchange")
    fun Exchange(@Query("ycount") ycount: String): Observable<Response<VoidResp>>
    /**
     *获取支付信息
     */
    @POST("payment/getData")
    fun getPayData(@Query("id") id: String, @Query("pay_type") pay_type: String): Observable<Response<BaseResp<OrderInfoEntity>>>

    /**
     *获取客服列表
     */
    @POST("user/getMyStoreServiceList")
    fun getMyStoreServiceList(): Observable<Response<BaseListResp<CustomerServiceEntity>>>

    /**
     *获取所有客服列表
     */
    @POST("store/getStoreService")
    fun getStoreService(@Query("id") id:String): Observable<Response<BaseListResp<StoreServiceEntity>>>

    /**
     *通过旧密码修改密码
     */
    @FormUrlEncoded
    @POST("user/changePasswordByPassword")
    fun changePasswordByPassword(@Field("newpassword") newpassword: String,@Field("oldpassword") oldpassword: String): Observable<Response<VoidResp>>

    /**
     *重置密码
     */
    @FormUrlEncoded
    @POST("user/changePassword")
    fun changePassword(@Field("code") code: String,
                       @Field("phone") phone: String,
                       @Field("secret") secret: String): Observable<Response<BaseResp<String>>>

    /**
     * Pages through the caller's customers using offset and size. Both are strings and are sent
     * verbatim, so the caller decides what offset counts. Results come back in BaseListResp rather
     * than the BaseDataListResp used by several /api list calls, so callers read them through a
     * different wrapper.
     */
    @POST("service/myCustomer")
    fun getMyCustomer(@Query("offset") offset: String,
                      @Query("size") size: String): Observable<Response<BaseListResp<MyGuestEntity>>>

    /**
     * No user identifier is passed, so which user's income comes back is not decided by these
     * arguments. It is a POST without a body, so Retrofit sends an empty body. The single result
     * arrives as a UserIncomeEntity inside BaseResp.
     */
    @POST("user/getUserIncome")
    fun getUserIncome(): Observable<Response<BaseResp<UserIncomeEntity>>>


    /**
     * Attaches a ticket to an order by passing both the order id and the ticket picture value as
     * query parameters. The path starts with a slash, so it resolves from the host root and
     * ignores any path segment in the base URL, unlike the relative user/ and service/ calls. The
     * same bll_id key is used by bllConfirm, while getBillInfo sends its order id under id.
     */
    @POST("/bll/uploadTicket")
    fun uploadTicket(@Query("bll_id") bll_id: String,
                     @Query("ticket_pic") ticket_pic: String): Observable<Response<VoidResp>>

    /*
    * 获取通知配置
    * */
    @GET("/api/basic/app/user/notice/setting")
    fun getNotifySet():Observable<Response<BaseResp<NotifySetEntity>>>

    /*
    * 保存通知配置
    * */
    @POST("/api/basic/app/user/notice/setting")
    fun notifySet(@Body userNoticeSettingCmd: JsonObject):Observable<Response<VoidResp>>

    /**
     * Reads the tag choices from the same path that addRecommendTag posts to, so the two calls
     * differ only by HTTP method. The result is a single RecommendTagEntity in BaseResp, not a
     * list wrapper.
     */
    @GET("/api/basic/app/user/recommend/type")
    fun getRecommendTags():Observable<Response<BaseResp<RecommendTagEntity>>>

    /*
   * 获取随机签名
   * */
    @GET("/api/basic/app/system/config/signature")
    fun getRandomSign(@Query("category") category: String?,
                      @Query("gender") gender: Int?): Observable<Response<BaseResp<SignatureEntity>>>


    /**
     * Lists favorite strategies one page at a time. page and size are non-null Ints, so both are
     * always sent. The response uses BaseDataListResp, the wrapper shared with other page-and-size
     * endpoints under /api such as getFollowsList and getMyOrderList.
     */
    @GET("/api/community/app/user/collection/strategy_list")
    fun getFavoriteStrategy(
            @Query("page") page: Int,
            @Query("size") size: Int
    ): Observable<Response<BaseDataListResp<Strategy>>>

    /**
     * The Kotlin parameter named size is bound to the page query key, and the one named page is
     * bound to the size key. Positional arguments therefore go out as follows: the first argument
     * is sent as page and the second as size. Both are nullable, and Retrofit omits a query
     * parameter whose value is null, so passing null drops that key from the URL.
     */
    @GET("/api/basic/app/user/nightclub/points/rank")
    fun getScoreOrder(@Query("page") size: Int?,
                      @Query("size") page: Int?
    ): Observable<Response<BaseResp<UserPointsListEntity>>>

    /**
     * Fetches a page of people in one city. All three values are nullable Ints, and any null is
     * left out of the query string. The city value is sent under the cityCode key even though the
     * parameter is named city_id. Arguments are taken in the order city, size, page.
     */
    @GET("/api/nightclub/app/nightclub/user_in_one_city")
    fun getCityStoreUserList(@Query("cityCode") city_id: Int?,
                             @Query("size") size: Int?,
                             @Query("page") page: Int?): Observable<Response<BaseListResp<PeopleInPlaying>>>

    /**
     * Same city-scoped user list as getCityStoreUserList, but it uses the random variant of the
     * path and takes no page value. The city goes out as cityCode, and a null size or city drops
     * that key from the URL.
     */
    @GET("/api/nightclub/app/nightclub/user_in_one_city_random")
    fun getUserInClub(@Query("cityCode") city_id: Int?,
                      @Query("size") size: Int?): Observable<Response<BaseListResp<PeopleInPlaying>>>

    /*
   * 获取用户信息
   * */
    @GET("/api/basic/app/user/current")
    fun getUserInfo(): Observable<Response<BaseResp<UserInfoEntity>>>

    /*
   * 更新用户信息
   * */
    @PUT("/api/basic/app/user/current")
    fun updateUserInfo(@Body json: JsonObject?): Observable<Response<VoidResp>>

    /**
     * Asks the system config path for a random nickname and head image. The reply uses the same
     * UserInfoEntity type as getUserInfo, so callers read it through that type's fields.
     */
    @GET("/api/basic/app/system/config/random/nickname/head/image")
    fun getRandomUserInfo(): Observable<Response<BaseResp<UserInfoEntity>>>

    /**
     * Returns a bare String token in BaseResp for the avatar check. Its path sits under the
     * real/avatar root, which getAvatarResult PUTs to.
     */
    @GET("/api/basic/app/user/real/avatar/token")
    fun getHeadToken(): Observable<Response<BaseResp<String>>>

    /**
     * Same shape as getHeadToken, but for the person check. The token path sits under real/person,
     * the root that getAddPersonResult PUTs to.
     */
    @GET("/api/basic/app/user/real/person/token")
    fun getPersonToken(): Observable<Response<BaseResp<String>>>

    /**
     * A PUT that declares no body and no parameters, so Retrofit sends an empty request body.
     * Nothing from the earlier token call is passed in, so any link between the two is not carried
     * by these arguments. The reply is a String wrapped in BaseResp.
     */
    @PUT("/api/basic/app/user/real/person")
    fun getAddPersonResult(): Observable<Response<BaseResp<String>>>

    /**
     * Works like getAddPersonResult but on real/avatar. It also sends an empty PUT body and reads
     * a String result.
     */
    @PUT("/api/basic/app/user/real/avatar")
    fun getAvatarResult(): Observable<Response<BaseResp<String>>>

    /*
     * 获取手机号登录
     * */
    @POST("/api/basic/app/user/one/click/login")
    fun getPhoneNumber(@Query("token") token: String): Observable<Response<BaseResp<UserControllerEntity.LoginEntity>>>

    /*
     * 获取邀请码
     * */
    @GET("/api/basic/app/user/invitation/page")
    fun getInvitationCode(@Query("page") page: Int): Observable<Response<BaseDataListResp<FollowUserEntity>>>

    /*
     * 添加邀请码
     * */
    @POST("/api/basic/app/user/invitation")
    fun addInvitationCode(@Body userInvitationCmd:JsonObject): Observable<Response<VoidResp>>

    /*
     * 添加兴趣tag
     * */
    @POST("/api/basic/app/user/recommend/type")
    fun addRecommendTag(@Body userRecommendTypeCmd: JsonObject): Observable<Response<VoidResp>>

    /**
     * Reads the user's gravitation tags as one GravitationTags object. setGravitation writes to
     * the same path with POST.
     */
    @GET("/api/basic/app/user/gravitation/tag")
    fun getGravitation(): Observable<Response<BaseResp<GravitationTags>>>

    /**
     * Posts the chosen tags as a raw Gson JsonObject, so the field names inside it are not checked
     * here and must match what the server expects. The reply carries no data beyond VoidResp.
     */
    @POST("/api/basic/app/user/gravitation/tag")
    fun setGravitation(@Body userGravitationTagCmd: JsonObject): Observable<Response<VoidResp>>

    /*
     * 获取常用联系人信息
     * */
    @GET("/api/festival/app/festival_viewer")
    fun getViewerList(@Query("offset") offset: Int?, @Query("size") size: Int?): Observable<Response<BaseListResp<CommonAudienceEntity>>>

    /*
     * 添加常用联系人信息
     * */
    @POST("/api/festival/app/festival_viewer")
    fun saveViewer(@Body json: JsonObject?): Observable<Response<VoidResp>>

    /*
     * 编辑常用联系人信息
     * */
    @PUT("/api/festival/app/festival_viewer/{viewerId}")
    fun editViewer(@Body json: JsonObject?,
                   @Path("viewerId") viewerId: Long): Observable<Response<VoidResp>>

    /*
     * 删除常用联系人信息
     * */
    @DELETE("/api/festival/app/festival_viewer/{viewerId}")
    fun deleteViewer(@Path("viewerId") viewerId: Long): Observable<Response<VoidResp>>

    /*
     * 用户喜欢的夜店列表
     * */
    @GET("/api/nightclub/app/nightclub/favorite")
    fun getFavoriteNightClubList(@Query("page") offset: String,
                                 @Query("lat") lat: Double?,
                                 @Query("lon") lon: Double?): Observable<Response<BaseListResp<FavoriteNightClubEntity>>>

    /**
     * Marks a club as a favorite by sending the club id as the clubId query parameter on a POST
     * with an empty body. The same path serves GET for getFavoriteNightClubList and DELETE for
     * deleteFavoriteNight, so the three calls differ only by method and parameters.
     */
    @POST("/api/nightclub/app/nightclub/favorite")
    fun favoriteNight(@Query("clubId") id: Long): Observable<Response<VoidResp>>

    @DELETE("/api/nightclub/app/nightclub/favorite")
    fun deleteFavoriteNight(@Query("clubId") id: Long):Observable<Response<VoidResp>>

    /*
     * 用户收藏的活动列表
     * */
    @GET("/api/nightclub/app/nightclub/activity/favorite/page")
    fun getFavoriteNightAction(@Query("page") page: Int,
                               @Query("size") size: Int): Observable<Response<BaseListResp<NightActionEntity>>>

    /*
     * 收藏夜店活动
     * */
    @POST("/api/nightclub/app/nightclub/activity/{activityId}/favorite")
    fun favoriteAction(@Path("activityId") activityId: Long): Observable<Response<VoidResp>>

    /*
    * 取消收藏夜店活动
    * */
    @DELETE("/api/nightclub/app/nightclub/activity/{activityId}/favorite")
    fun deleteFavoriteAction(@Path("activityId") activityId: Long):Observable<Response<VoidResp>>

    /*
    * 用户收藏的夜店乐团列表
    * */
    @GET("/api/nightclub/app/nightclub/group/favorite/page")
    fun getFavoriteGroupList(@Query("page") page: Int,
                             @Query("size") size: Int): Observable<Response<BaseListResp<GroupEntity>>>

    /*
    * 用户收藏的音乐节乐团列表
    * */
    @GET("/api/festival/app/festival_group/favorite/page")
    fun getFavoriteMusicGroupList(@Query("page") page: Int,
                             @Query("size") size: Int): Observable<Response<BaseListResp<GroupEntity>>>

    /**
     * Fetches the fan ranking as a POST with no arguments, so Retrofit sends an empty body. The
     * leading slash makes the path resolve from the host root. The list comes back in BaseListResp
     * of DeepFansEntity.
     */
    @POST("/user/getOrderRankingList")
    fun getFansOrder(): Observable<Response<BaseListResp<DeepFansEntity>>>

    /*
      *获取音乐节订单列表
      */
    @GET("/api/festival/app/festival_order/list")
    fun getMyOrderList(@Query("page") page: Int,
                       @Query("size") size: Int,
                       @Query("status") status: Int?): Observable<Response<BaseDataListResp<MyMusicOrderEntity>>>

    /*
    *获取音乐节订单详情
    */
    @GET("/api/festival/app/festival_order/{orderNo}")
    fun getMusicOrderDetail(@Path("orderNo") orderNo: String): Observable<Response<BaseResp<MusicOrderDetail>>>

    /*
    *获取酒水单订单详情
    */
    @POST("/bll/info")
    fun getBillInfo(@Query("id") bll_id: String):Observable<Response<BaseResp<BillOrderDetail>>>

    /*
    *取消订单
    */
    @PUT("/api/festival/app/festival_order/cancel/{orderNo}")
    fun cancelBll(@Path("orderNo") orderNo: String): Observable<Response<VoidResp>>

    /*
    *赞助
    */
    @POST("/user/sponsor")
    fun doLike(@Body cmd: JsonObject?): Observable<Response<VoidResp>>

    /*
    *获取我以赞助
    */
    @GET("/user/sponsor")
    fun getDoLike(): Observable<Response<BaseDataListResp<JsonObject>>>

    /*
    *取消赞助
    */
    @HTTP(method = "DELETE", path = "/user/sponsor", hasBody = true)
    fun cancelLike(@Body cmd: JsonObject?): Observable<Response<VoidResp>>
}
