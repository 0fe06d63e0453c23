/*
 * Declares the app's Retrofit service for festivals, night clubs, groups, articles, search,
 * uploads and store orders. Each method turns one HTTP call into a cold RxJava Observable: nothing
 * is sent until a subscriber arrives, and each subscription issues its own request. Results are
 * wrapped in retrofit2.Response, so an HTTP error status arrives as a normal emission whose body()
 * is null, and callers must check the status themselves; only transport or conversion failures end
 * in onError. Instances come from the companion's create, which builds the proxy from a supplied
 * Retrofit. A nullable @Query argument is dropped from the URL when null, which is how optional
 * paging and location filters are expressed.
 */
package com.alrovio.android.valvavan.net.api.loader.common

import com.google.gson.JsonObject
import com.valvavan.csly.net.BaseApi
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.VoidResp
import com.alrovio.android.valvavan.entity.GroupApplyEntity
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.MusicianDetailEntity
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.entity.VersionEntity
import com.alrovio.android.valvavan.net.api.entity.ActivityEntity
import com.alrovio.android.valvavan.net.api.entity.BannerEntity
import com.alrovio.android.valvavan.net.api.entity.BiddingByIDEntity
import com.alrovio.android.valvavan.net.api.entity.BiddingQueueResp
import com.alrovio.android.valvavan.net.api.entity.Brand
import com.alrovio.android.valvavan.net.api.entity.BrandDetail
import com.alrovio.android.valvavan.net.api.entity.ChatGroup
import com.alrovio.android.valvavan.net.api.entity.NightActionTicket
import com.alrovio.android.valvavan.net.api.entity.SearchEntity
import com.alrovio.android.valvavan.net.api.entity.CitySimpleEntity
import com.alrovio.android.valvavan.net.api.entity.ClubSeat
import com.alrovio.android.valvavan.net.api.entity.CommonBean
import com.alrovio.android.valvavan.net.api.entity.CommonQueue
import com.alrovio.android.valvavan.net.api.entity.HomeAction
import com.alrovio.android.valvavan.net.api.entity.HomePageResp
import com.alrovio.android.valvavan.net.api.entity.Information
import com.alrovio.android.valvavan.net.api.entity.MusicFanLevelList
import com.alrovio.android.valvavan.net.api.entity.MusicFestivalDetail
import com.alrovio.android.valvavan.net.api.entity.MusicFestivalResp
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.api.entity.MusicianHot
import com.alrovio.android.valvavan.net.api.entity.MyOrderEntity
import com.alrovio.android.valvavan.net.api.entity.NightActionEntity
import com.alrovio.android.valvavan.net.api.entity.NightClubResp
import com.alrovio.android.valvavan.net.api.entity.NightOrderDetail
import com.alrovio.android.valvavan.net.api.entity.Order
import com.alrovio.android.valvavan.net.api.entity.OrderDetailEntity
import com.alrovio.android.valvavan.net.api.entity.OrderResult
import com.alrovio.android.valvavan.net.api.entity.OrderTicketsInfo
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.net.api.entity.UploadBean

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.RequestBody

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
import retrofit2.http.Url

/**
 * Retrofit generates the implementation at runtime from these annotations, so the verb, path
 * template and parameter annotations alone define each request.
 */
interface CommonApi{

    /**
     * The companion object implements the BaseApi contract, so the interface itself can be passed
     * where a BaseApi factory is expected.
     */
    companion object : BaseApi<CommonApi> {
        /**
         * The Retrofit instance is taken from the supplier lambda at call time; each create call
         * invokes retrofit() once and returns a new proxy bound to that instance's base URL,
         * converters and call adapters.
         */
        override fun create(retrofit: () -> Retrofit): CommonApi {
            return retrofit().create(CommonApi::class.java)
        }
    }

    @GET("/api/festival/app/festival/index")
    fun getFestivalHome(): Observable<Response<BaseResp<MusicFestivalResp>>>

    /**
     * cityID is sent as a String under the cityCode key, while lat and lon are non-null Doubles,
     * so both coordinates are always in the URL; a null cityID drops only cityCode.
     */
    @GET("/api/nightclub/app/nightclub/index")
    fun getNightHome(@Query("cityCode") cityID: String?,
                     @Query("lat") lat: Double,
                     @Query("lon") lon: Double,
                     ): Observable<Response<BaseResp<NightClubResp>>>

    /**
     * The Kotlin parameter offset is sent under the key page. Example: getNightList(1, null, 30.5,
     * 114.3, 2, 20) yields ?tabType=1&lat=30.5&lon=114.3&page=2&size=20, with cityCode left out
     * because it is null.
     */
    @GET("/api/nightclub/app/nightclub")
    fun getNightList(@Query("tabType") tabType: Int,
                     @Query("cityCode") cityID: Int?,
                     @Query("lat") lat: Double?,
                     @Query("lon") lon: Double?,
                     @Query("page") offset: Int?,
                     @Query("size") size: Int?): Observable<Response<BaseListResp<NightClubEntity>>>

    /**
     * clubId fills the path segment; cityCode, lat and lon are optional query parameters, each
     * dropped when null.
     */
    @GET("/api/nightclub/app/nightclub/{clubId}")
    fun getNightDetail(@Path("clubId") id: Long,
                       @Query("cityCode") cityCode: Int?,
                       @Query("lat") lat: Double?,
                       @Query("lon") lon: Double?,
                       ): Observable<Response<BaseResp<NightClubEntity>>>

    @GET("/api/basic/app/musician/{id}/details")
    fun getMusicianDetail(@Path("id") id: Long): Observable<Response<BaseResp<MusicianDetailEntity>>>

    /**
     * clubId and tabType are required query values and paging is optional; the result comes in
     * BaseListResp, a different envelope from the BaseDataListResp of getMusicList or getStrategy.
     */
    @GET("/api/nightclub/app/nightclub/activity")
    fun getActionList(@Query("clubId") clubId: Long,
                      @Query("tabType") tabType: Int,
                      @Query("page") page: Int?,
                      @Query("size") size: Int?): Observable<Response<BaseListResp<NightActionEntity>>>

    /**
     * This POST carries its only argument, city_id, in the query string and has no body, so a null
     * cityID sends it with no parameters at all.
     */
    @POST("/getIndexData")
    fun getHome(@Query("city_id") cityID: Long?): Observable<Response<BaseResp<HomePageResp>>>

    /**
     * All three version parameters are non-nullable, so every key is always present in the
     * request.
     */
    @GET("/api/basic/app/system/version")
    fun checkUpdate(@Query("currentVersion") currentVersion: Int,
                    @Query("operateSystem") operateSystem: String,
                    @Query("clientType") clientType: Int): Observable<Response<BaseResp<VersionEntity>>>

    @GET("/festival/getFestivalOrderInfo")
    fun getFestivalOrderDetail(@Query("id") id: String): Observable<Response<BaseResp<OrderDetailEntity>>>

    /**
     * The caller supplies the token for the Jwt-Token header on each call. addressID is optional
     * and omitted when null; the other values, including pay_type and pick_type as integers, are
     * always sent.
     */
    @POST("/festival/confirmTicketsOrder")
    fun confirmOrder(@Header("Jwt-Token") token: String,
                     @Query("id") id: String,
                     @Query("pay_type") payType: Int,
                     @Query("pick_type") pickType: Int,
                     @Query("viewer_id") viewerID: String,
                     @Query("address_id") addressID: String?): Observable<Response<BaseResp<Order>>>

    /**
     * Returns VoidResp, so the status and that envelope are all the caller gets; no data object
     * comes back.
     */
    @POST("/festival/addTicketsRecord")
    fun recordLoseTicket(@Query("date_id") dateID: String,
                         @Query("festival_id") festivalID: Long,
                         @Query("type_id") typeID: String): Observable<Response<VoidResp>>

    /**
     * Both filters are optional; with both null the request is a bare GET on the banner path.
     */
    @GET("/api/basic/app/banner")
    fun getBanner(@Query("channelId") id: Int?,
                  @Query("cityCode") cityCode: String?): Observable<Response<BaseListResp<BannerEntity>>>

    /**
     * search and titleSearch are separate optional keys, so either, both or neither can be sent;
     * filterType is the only required value.
     */
    @GET("/api/festival/app/festival")
    fun getMusicList(@Query("filterType") filterType: Int,
                     @Query("page") page: Int?,
                     @Query("search") search: String?,
                     @Query("size") size: Int?,
                     @Query("titleSearch") titleSearch: String?): Observable<Response<BaseDataListResp<MusicLists>>>

    /**
     * A null code drops the query key, so the request carries no code filter.
     */
    @GET("/api/basic/app/district")
    fun getCitySimpleList(@Query("code") code: String?): Observable<Response<BaseListResp<CitySimpleEntity>>>

    /**
     * Location keys here are latitude and longitude, not the lat and lon keys of the night-club
     * endpoints, so each family has to be called with its own key names.
     */
    @GET("/api/festival/app/festival/{festivalId}")
    fun getFestivalDetail(@Path("festivalId") festivalId: Long,
                          @Query("latitude") latitude: Double?,
                          @Query("longitude") longitude: Double?): Observable<Response<BaseResp<MusicFestivalDetail>>>

    /**
     * Shares its path with getNightTicketsInfo; the response from that endpoint is mapped to
     * OrderTicketsInfo here and to NightActionTicket there, so the Kotlin return type alone
     * chooses the model.
     */
    @GET("/api/festival/app/festival_ticket_period/{festivalId}")
    fun getTicketsInfo(@Path("festivalId") festivalId: Long): Observable<Response<BaseResp<OrderTicketsInfo>>>

    /** A club event's ticket periods, as ChooseNightActionDialog reads them. */
    @GET("/api/festival/app/festival_ticket_period/{festivalId}")
    fun getNightTicketsInfo(@Path("festivalId") activityId: Long): Observable<Response<BaseResp<NightActionTicket>>>

    /**
     * Sends only a filename in the query of a GET; no file content goes out with this call, and
     * uploadFile2 is the method here that carries a raw body.
     */
    @GET("/api/basic/app/upload")
    fun uploadFile(@Query("filename") filename: String): Observable<Response<BaseResp<UploadBean>>>

    @PUT
    fun uploadFile2(@Url url: String,
                    @Header("Content-Type") type: String,
                    @Body body: RequestBody,
    ): Observable<Response<Void>>

    /**
     * Takes a caller-built JsonObject body and answers with a map from string keys to UploadBean;
     * the keys come from the server response and are not fixed by this interface.
     */
    @POST("/api/basic/app/upload")
    fun uploadFiles(@Body cmd: JsonObject): Observable<Response<BaseResp<HashMap<String, UploadBean>>>>

    @GET("/api/festival/app/festival_ticket_address/{festivalId}")
    fun getTicketsAddress(@Path("festivalId") id: Long,
                          @Query("latitude") latitude: Long?,
                          @Query("longitude") longitude: Long?): Observable<Response<BaseResp<OrderTicketsInfo>>>

    /**
     * A POST that submits a caller-built order body and returns an OrderResult.
     */
    @POST("/api/festival/app/festival_order")
    fun getSaveTicketsInfo(@Body festivalOrderCmd: JsonObject): Observable<Response<BaseResp<OrderResult>>>

    /**
     * PUT with a JSON body; the BaseResp payload is a plain String, not a structured object.
     */
    @PUT("/api/festival/app/festival_order/pay")
    fun payMusicOrder(@Body festivalOrderCmd: JsonObject): Observable<Response<BaseResp<String>>>

    @GET("/api/basic/app/user/current/give/vip/prompt")
    fun checkVip(): Observable<Response<BaseResp<Boolean>>>

    /**
     * type is a path segment and must be non-null; page and size are optional query keys.
     */
    @GET("/api/community/app/strategy/list/{type}")
    fun getStrategy(@Path("type") type: Int, @Query("page") page: Int?, @Query("size") size: Int?): Observable<Response<BaseDataListResp<Strategy>>>

    /**
     * The Kotlin parameter named type fills the {id} segment.
     */
    @GET("/api/community/app/strategy/{id}")
    fun getStrategyDetail(@Path("id") type: Long): Observable<Response<BaseResp<Strategy>>>

    /**
     * All four values are required query keys, qty as an Int, and the reply comes back as Order,
     * the same model confirmOrder returns.
     */
    @POST("/festival/addTicketsOrder")
    fun submitFestivalOrder(@Query("date_id") dateID: String,
                         @Query("festival_id") festivalID: Long,
                         @Query("qty") qty: Int,
                         @Query("type_id") typeID: String): Observable<Response<BaseResp<Order>>>

    /**
     * type is always sent; key, page and size drop out when null, so a plain listing omits key
     * entirely.
     */
    @GET("/api/community/app/information/list")
    fun getInformation(@Query("type") type: Int,
                       @Query("key") key: String?,
                       @Query("page") page: Int?,
                       @Query("size") size: Int?): Observable<Response<BaseDataListResp<Information>>>

    @GET("/api/community/app/information/{id}")
    fun getInformationDetail(@Path("id") id: Long): Observable<Response<BaseResp<Information>>>

    @GET("/api/basic/app/system/config/common")
    fun getCityList(): Observable<Response<BaseResp<CommonBean>>>

    @GET("/api/basic/app/brand/page")
    fun getBrand(@Query("page") page: Int?,
                 @Query("size") size: Int?): Observable<Response<BaseDataListResp<Brand>>>

    @GET("/api/basic/app/brand/{id}/details")
    fun getBrandDetail(@Path("id") id: Long): Observable<Response<BaseResp<BrandDetail>>>

    @GET("/api/basic/app/musician/hot")
    fun getHotMusician(@Query("page") page: Int?,
                       @Query("size") size: Int?): Observable<Response<BaseDataListResp<MusicianHot>>>

    /**
     * Reuses the nested RecentActivities model from MusicianDetailEntity, so paged
     * finished-activity items have the same shape as the detail's recent activities.
     */
    @GET("/api/basic/app/musician/{id}/finished/activity")
    fun getMusicianReviewAction(@Path("id") id: Long,
                                @Query("page") page: Int?,
                                @Query("size") size: Int?): Observable<Response<BaseDataListResp<MusicianDetailEntity.RecentActivities>>>

    /**
     * keywords is required and sent as nickname; an empty string still goes out as nickname=
     * instead of being omitted, since only null drops a query key.
     */
    @GET("/api/basic/app/musician/page")
    fun searchMusician(@Query("nickname") keywords: String,
                       @Query("page") page: Int?,
                       @Query("size") size: Int?): Observable<Response<BaseDataListResp<MusicianHot>>>

    /**
     * Same query shape as searchMusician against the user endpoint, returning UserInfoEntity
     * items.
     */
    @GET("/api/basic/app/user/page")
    fun searchUser(@Query("nickname") keywords: String,
                       @Query("page") page: Int?,
                       @Query("size") size: Int?): Observable<Response<BaseDataListResp<UserInfoEntity>>>

    /**
     * Uses keyword, not nickname, as the query key.
     */
    @GET("/api/community/app/dynamic/search")
    fun searchCircle(@Query("keyword") keyword: String,
                       @Query("page") page: Int?,
                       @Query("size") size: Int?): Observable<Response<BaseDataListResp<PersonalPublishEntity>>>

    /**
     * Both festivalId and status are path segments, so each integer status value produces a
     * different URL on the same method.
     */
    @POST("/api/festival/app/festival_favorite/want_to/{festivalId}/{status}")
    fun musicWangToGo(@Path("festivalId") festivalId:Long,@Path("status") status:Int):
            Observable<Response<BaseResp<Boolean>>>

    /**
     * Same path pattern as musicWangToGo without the want_to segment.
     */
    @POST("/api/festival/app/festival_favorite/{festivalId}/{status}")
    fun musicAddFavorite(@Path("festivalId") festivalId:Long,@Path("status") status:Int):
            Observable<Response<BaseResp<Boolean>>>

    /**
     * Paired with wantToAction: both hit the same path with activityId as a query key, and the
     * HTTP verb (DELETE here, POST there) decides which operation runs.
     */
    @DELETE("/api/nightclub/app/nightclub/activity/want_to_go")
    fun notWantToAction(@Query("activityId") activityId:Long):
            Observable<Response<BaseResp<Int>>>

    @POST("/api/nightclub/app/nightclub/activity/want_to_go")
    fun wantToAction(@Query("activityId") activityId:Long): Observable<Response<BaseResp<Int>>>

    /**
     * Approval is a PUT with a caller-built JSON body; acceptMusicGroup does the same against the
     * festival group path.
     */
    @PUT("/api/nightclub/app/nightclub/group/member/approval")
    fun acceptGroup(@Body cmd: JsonObject?): Observable<Response<VoidResp>>

    @PUT("/api/festival/app/festival_group/member/approval")
    fun acceptMusicGroup(@Body cmd: JsonObject?): Observable<Response<VoidResp>>

    /**
     * orderId is a String path segment and payType a query key on a PUT with no body; the reply
     * reuses OrderTicketsInfo.
     */
    @PUT("/api/festival/app/festival_order/{orderId}")
    fun confirmMusicOrder(@Path("orderId") orderId: String,
                     @Query("payType") payType: Int):
            Observable<Response<BaseResp<OrderTicketsInfo>>>

    @POST("/api/nightclub/app/nightclub/group")
    fun createGroup(@Body cmd: JsonObject?): Observable<Response<VoidResp>>

    /**
     * Unlike createGroup, this takes parentType as a path segment in addition to the body.
     */
    @POST("/api/festival/app/festival_group/{parentType}")
    fun createMusicGroup(@Body cmd: JsonObject?,@Path("parentType") parentType:Int): Observable<Response<VoidResp>>


    @DELETE("/api/nightclub/app/nightclub/group/{group_id}")
    fun deleteGroup(@Path("group_id") id: Long): Observable<Response<VoidResp>>

    @DELETE("/api/festival/app/festival_group/{groupId}")
    fun deleteMusicGroup(@Path("groupId") id: Long): Observable<Response<VoidResp>>

    /**
     * The night-club exit sends the group id as a nightclubGroupId query key, while exitMusicGroup
     * puts it in the path.
     */
    @DELETE("/api/nightclub/app/nightclub/group/member")
    fun exitGroup(@Query("nightclubGroupId") id: Long): Observable<Response<VoidResp>>

    @DELETE("/api/festival/app/festival_group/member/{groupId}")
    fun exitMusicGroup(@Path("groupId") id: Long): Observable<Response<VoidResp>>

    /**
     * Overloaded with the four-argument getNightAction below; Kotlin picks a version by argument
     * count, and this one fetches a single activity by path id.
     */
    @GET("/api/nightclub/app/nightclub/activity/{activityId}")
    fun getNightAction(@Path("activityId") id: Long):
            Observable<Response<BaseResp<NightActionEntity>>>

    /**
     * The query keys decide what the server receives: the second argument goes out as tabType, the
     * third as page and the fourth as size. All four are non-null, so every key is always sent.
     */
    @GET("/api/nightclub/app/nightclub/activity/activity")
    fun getNightAction(@Query("clubId") id: Long,
                       @Query("tabType") cityCode: Int,
                       @Query("page") lat: Int,
                       @Query("size") lon: Int):
            Observable<Response<BaseListResp<ActivityEntity>>>

    @GET("/api/nightclub/app/nightclub/group/{groupId}")
    fun getGroupDetail(@Path("groupId") id: Long): Observable<Response<BaseResp<GroupEntity>>>

    @GET("/api/festival/app/festival_group/{groupId}")
    fun getMusicGroupDetail(@Path("groupId") id: Long): Observable<Response<BaseResp<GroupEntity>>>

    /**
     * Applicants are filtered by a groupId query key here; getMusicGroupApplyMember puts the group
     * id in the path.
     */
    @GET("/api/nightclub/app/nightclub/group/member/page")
    fun getGroupApplyMember(@Query("groupId") id: Long,
                            @Query("page") page: Int?,
                            @Query("size") size: Int?):
            Observable<Response<BaseListResp<GroupApplyEntity>>>

    @GET("/api/festival/app/festival_group/member/{groupId}/list")
    fun getMusicGroupApplyMember(@Path("groupId") id: Long,
                            @Query("page") page: Int?,
                            @Query("size") size: Int?):
            Observable<Response<BaseListResp<GroupApplyEntity>>>

    /**
     * Returns the nested ApplyUserBean, so approved members are read as user beans, not as
     * GroupApplyEntity applications.
     */
    @GET("/api/nightclub/app/nightclub/group/member/approved/page")
    fun getGroupMember(@Query("groupId") id: Long,
                       @Query("page") page: Int?,
                       @Query("size") size: Int?):
            Observable<Response<BaseListResp<GroupApplyEntity.ApplyUserBean>>>

    @GET("/api/festival/app/festival_group/member/approved/page")
    fun getMusicGroupMember(@Query("groupId") id: Long,
                       @Query("page") page: Int?,
                       @Query("size") size: Int?):
            Observable<Response<BaseListResp<GroupApplyEntity.ApplyUserBean>>>

    /**
     * The path carries a member id, not a group id, and the result is a single GroupApplyEntity.
     */
    @GET("/api/festival/app/festival_group/member/{member_id}")
    fun getMusicExamineDetail(@Path("member_id") id: Long?):
            Observable<Response<BaseResp<GroupApplyEntity>>>

    @GET("/api/nightclub/app/nightclub/group/member/{member_id}")
    fun getNightExamineDetail(@Path("member_id") id: Long?):
            Observable<Response<BaseResp<GroupApplyEntity>>>

    /**
     * groupType, isOrderSeat, memberConsume and memberType are non-null Ints and always sent;
     * clubId, startDate, cityId and paging are optional. Example: with clubId, startDate and
     * cityId null, page 1 and size 10, the query holds those four filters plus page=1&size=10.
     */
    @GET("/api/nightclub/app/nightclub/group/page")
    fun getGroupList(@Query("clubId") clubId: Long?,
                     @Query("startDate") startDate: Long?,
                     @Query("cityId") cityId: String?,
                     @Query("groupType") groupType: Int,
                     @Query("isOrderSeat") isOrderSeat: Int,
                     @Query("memberConsume") memberConsume: Int,
                     @Query("memberType") memberType: Int,
                     @Query("page") page: Int?,
                     @Query("size") size: Int?):
            Observable<Response<BaseDataListResp<GroupEntity>>>

    /**
     * Differs from getGroupList in keys and types: parentId instead of clubId, cityId as Int?
     * instead of String?, and purchased is optional where isOrderSeat is required.
     */
    @GET("/api/festival/app/festival_group/list")
    fun getMusicGroupList(@Query("parentId") parentId: Long?,
                          @Query("startDate") startDate: Long?,
                          @Query("cityId") cityId: Int?,
                          @Query("groupType") groupType: Int,
                          @Query("purchased") purchased: Int?,
                          @Query("memberConsume") memberConsume: Int,
                          @Query("memberType") memberType: Int,
                          @Query("page") page: Int?,
                          @Query("size") size: Int?):
            Observable<Response<BaseDataListResp<GroupEntity>>>

    /**
     * Both personal group lists return BaseListResp, while the public group lists return
     * BaseDataListResp.
     */
    @GET("/api/nightclub/app/nightclub/group/personal/page")
    fun myNightGroupList(@Query("page") page: Int?,
                         @Query("size") size: Int?):
            Observable<Response<BaseListResp<GroupEntity>>>

    @GET("/api/festival/app/festival_group/me/list")
    fun myMusicGroupList(@Query("page") page: Int?,
                         @Query("size") size: Int?):
            Observable<Response<BaseListResp<GroupEntity>>>

    @POST("/api/nightclub/app/nightclub/group/member")
    fun applyGroup(@Body cmd: JsonObject?): Observable<Response<VoidResp>>

    @POST("/api/festival/app/festival_group/member")
    fun applyMusicGroup(@Body cmd: JsonObject?): Observable<Response<VoidResp>>

    /**
     * Festival group favourites use POST to add and DELETE to remove on one path; the night-club
     * pair below follows the same pattern.
     */
    @POST("/api/festival/app/festival_group/{group_id}/favorite")
    fun addMusicFavoriteGroup(@Path("group_id") group_id: Long): Observable<Response<VoidResp>>

    @DELETE("/api/festival/app/festival_group/{group_id}/favorite")
    fun deleteMusicFavoriteGroup(@Path("group_id") group_id: Long): Observable<Response<VoidResp>>

    @POST("/api/nightclub/app/nightclub/group/{groupId}/favorite")
    fun addNightFavoriteGroup(@Path("groupId") groupId: Long): Observable<Response<VoidResp>>

    @DELETE("/api/nightclub/app/nightclub/group/{groupId}/favorite")
    fun deleteNightFavoriteGroup(@Path("groupId") groupId: Long): Observable<Response<VoidResp>>

    /**
     * These store endpoints take the token as an explicit Jwt-Token header and send ids and
     * amounts as String query values.
     */
    @POST("/store/cancelStoreOrder")
    fun cancelStoreOrder(@Header("Jwt-Token") token: String,
                             @Query("id") id: String, @Query("type") type: String): Observable<Response<VoidResp>>

    @POST("/store/confirmStoreOrderInfo")
    fun confirmNightOrder(@Header("Jwt-Token") token: String, @Query("id") id: String,
                             @Query("pay_type") payType: Int,
                             @Query("telephone") telephone: String?,
                             @Query("memo") memo: String?,
                             @Query("user_name") userName: String?
    ): Observable<Response<BaseResp<Order>>>

    /**
     * amount is a String, so its formatting is left to the caller and sent as given, apart from
     * URL encoding.
     */
    @POST("/store/setCommonQueueBidding")
    fun setCommonQueueBidding(@Header("Jwt-Token") token: String,
                          @Query("id") id: String,
                          @Query("amount") amount: String
    ): Observable<Response<BaseResp<Order>>>

    /**
     * All five bid fields are required; the reply is VoidResp, so no bid data comes back from this
     * call, while getBidding and getBiddingByID return a BiddingByIDEntity.
     */
    @POST("/store/bidding")
    fun toBidding(@Header("Jwt-Token") token: String, @Query("activity_id") activityID: String,
                             @Query("amount") amount: String,
                             @Query("bidding_date") date: String,
                             @Query("desk_id") deskID: String,
                             @Query("store_id") storeID: String
    ): Observable<Response<VoidResp>>


    /**
     * Uses the same keys as toBidding without amount.
     */
    @POST("/store/getBidding")
    fun getBidding(@Header("Jwt-Token") token: String, @Query("activity_id") activityID: String,
                             @Query("bidding_date") date: String,
                             @Query("desk_id") deskID: String,
                             @Query("store_id") storeID: String
    ): Observable<Response<BaseResp<BiddingByIDEntity>>>

    @POST("/store/getBiddingByID")
    fun getBiddingByID(@Header("Jwt-Token") token: String, @Query("id") id: String): Observable<Response<BaseResp<BiddingByIDEntity>>>


    @POST("/store/getBiddingQueue")
    fun getBiddingQueue(@Header("Jwt-Token") token: String,
                        @Query("id") id: String): Observable<Response<BaseResp<BiddingQueueResp>>>

    @POST("/store/getCommonQueue")
    fun getCommonQueue(@Header("Jwt-Token") token: String,
                       @Query("id") id: String): Observable<Response<BaseResp<CommonQueue>>>

    @POST("/store/getMyOrder")
    fun getMyOrder(
        @Header("Jwt-Token") token: String): Observable<Response<BaseResp<MyOrderEntity>>>

    @POST("/store/getStoreOrderInfo")
    fun getNightOrderDetail(@Header("Jwt-Token") token: String, @Query("id") id: String): Observable<Response<BaseResp<NightOrderDetail>>>

    @POST("/api/basic/app/user/location")
    fun uploadLocation(@Body cmd: JsonObject?):Observable<Response<VoidResp>>

    @GET("/api/nightclub/app/nightclub/book_seat")
    fun getClubSeat(@Query("clubId") id:Long):Observable<Response<BaseResp<ClubSeat>>>

    /**
     * Paged by page only, with no size key; myCircleFavoriteList below has the same shape.
     */
    @GET("/api/festival/app/festival_favorite/list")
    fun myMusicFavoriteList(@Query("page") page: Int?):Observable<Response<BaseDataListResp<MusicLists>>>

    @GET("/api/community/app/user/collection/dynamic_list")
    fun myCircleFavoriteList(@Query("page") page: Int?):Observable<Response<BaseDataListResp<PersonalPublishEntity>>>

    /**
     * Both reminder registrations POST a caller-built JSON body and return a Boolean in BaseResp.
     */
    @POST("/api/festival/app/ticket_pre_sale_register")
    fun purchasableRemind(@Body festivalTicketReSaleCmd: JsonObject):Observable<Response<BaseResp<Boolean>>>

    @POST("/api/festival/app/ticket_arrival_register")
    fun ticketsToRemind(@Body festivalTicketArrivalRegisterCmd: JsonObject):Observable<Response<BaseResp<Boolean>>>

    @GET("/api/festival/app/festival/fan/list")
    fun getFestivalFans(@Query("page") page: Int?,@Query("size") size: Int?):Observable<Response<BaseDataListResp<MusicFanLevelList>>>

    /**
     * clubId is required; cityCode, lat and lon are optional and dropped when null.
     */
    @GET("/api/nightclub/app/nightclub/user_in_one_club")
    fun getPeopleInPlaying(@Query("clubId") id: Long,
                           @Query("cityCode") cityCode: Int?,
                           @Query("lat") lat: Double?,
                           @Query("lon") lon: Double?,):Observable<Response<BaseListResp<PeopleInPlaying>>>
    /**
     * cityCode and keyword are non-null Strings and always sent, even when empty; location and
     * paging are optional.
     */
    @GET("/api/nightclub/app/nightclub/filter")
    fun searchNight(@Query("cityCode") cityCode: String,
                    @Query("keyword") keyword: String,
                    @Query("lat") lat: Double?,
                    @Query("lon") lon: Double?,
                    @Query("page") page: Int?,
                    @Query("size") size: Int?):Observable<Response<BaseDataListResp<NightClubEntity>>>

    /**
     * getHomeGroup and getHomeAction share one path template: name picks the aggregation, and the
     * caller must pair each name with the method whose return type matches that aggregation's
     * JSON, or the data is mapped onto the wrong model.
     */
    @GET("/api/gateway/app/agg/{name}")
    fun getHomeGroup(@Path("name") name:String): Observable<Response<BaseListResp<GroupEntity>>>

    /**
     * Adds an optional cityId filter to the same aggregation path.
     */
    @GET("/api/gateway/app/agg/{name}")
    fun getHomeAction(@Path("name") name:String,
        @Query("cityId") cityId: Int?): Observable<Response<BaseListResp<HomeAction>>>

    /**
     * Hot chat groups are paged with optional page and size and come back in BaseDataListResp.
     */
    @GET("/api/gateway/app/im/group/hot")
    fun getHotChat(@Query("page") page: Int?,
                  @Query("size") size: Int?): Observable<Response<BaseDataListResp<ChatGroup>>>

    /**
     * 综合搜索: festivals, musicians, clubs and users for one keyword near a "lng,lat" location.
     */
    @GET("/api/gateway/app/agg/search")
    fun search(@Header(BaseApi.KEY_TOKEN) token: String?,
               @Query("keyword") keyword: String,
               @Query("location") location: String): Observable<Response<BaseResp<SearchEntity>>>
}
