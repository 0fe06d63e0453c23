/*
 * A singleton gateway for the app's network calls, covering home, news, brands, clubs, music
 * festivals, orders, bidding, favorites, group chats, uploads, update checks and search. Each
 * public method passes its arguments to the same-named method of one shared CommonApi client,
 * chains loadRequest() onto the returned Observable, and hands the result back to the caller. The
 * caller subscribes and gets the Retrofit Response wrapper, with the body typed as BaseResp,
 * BaseListResp, BaseDataListResp or VoidResp. The only shared state is that lazily built client. A
 * few methods add their own logic. Some pick between club and music endpoints with an integer
 * type, one adds a fixed argument, and two supply default city codes.
 */
package com.alrovio.android.valvavan.net.api.loader.common

import com.google.gson.JsonObject
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.HttpClientLoader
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
import com.alrovio.android.valvavan.net.api.entity.NightActionTicket
import com.alrovio.android.valvavan.net.api.entity.BiddingByIDEntity
import com.alrovio.android.valvavan.net.api.entity.BiddingQueueResp
import com.alrovio.android.valvavan.net.api.entity.Brand
import com.alrovio.android.valvavan.net.api.entity.BrandDetail
import com.alrovio.android.valvavan.net.api.entity.ChatGroup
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
import com.alrovio.android.valvavan.net.api.entity.MusicListParams
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.net.api.entity.MusicianHot
import com.alrovio.android.valvavan.net.api.entity.MyOrderEntity
import com.alrovio.android.valvavan.net.api.entity.NightActionEntity
import com.alrovio.android.valvavan.net.api.entity.NightClubResp
import com.alrovio.android.valvavan.net.api.entity.NightListParams
import com.alrovio.android.valvavan.net.api.entity.NightOrderDetail
import com.alrovio.android.valvavan.net.api.entity.Order
import com.alrovio.android.valvavan.net.api.entity.OrderDetailEntity
import com.alrovio.android.valvavan.net.api.entity.OrderResult
import com.alrovio.android.valvavan.net.api.entity.OrderTicketsInfo
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.net.api.entity.SearchEntity
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.retrofit.RetrofitUtils
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.Response

/**
 * As a Kotlin object, this has one instance per process, created on first access. Every caller
 * shares the same client, so nothing here keeps per-request or per-user state. Tokens and ids
 * travel only as method arguments.
 */
object CommonLoader : HttpClientLoader() {

    /**
     * Built on the first call to any method, not when the object is created. Kotlin's default lazy
     * is synchronized, so concurrent first calls still produce one client, which is then reused
     * for the object's lifetime.
     */
    private val commonHandleClient: CommonApi by lazy {
        // CommonApi.create receives a supplier for the Retrofit instance rather than a finished
        // one. Each endpoint declared in CommonApi is reached through the client this returns.
        CommonApi.create {
            // The Retrofit configuration comes from RetrofitUtils.defaultRetrofit for BASE_URL.
            // Every endpoint in this object therefore shares that base URL and whatever that
            // helper sets up.
            RetrofitUtils.defaultRetrofit(BASE_URL)
        }
    }

    /**
     * 上传地址
     */
    fun uploadLocation(cmd: JsonObject?): Observable<Response<VoidResp>> =
        commonHandleClient.uploadLocation(cmd).loadRequest()

    /**
     * 获取首页城市数据
     */
    fun getCitySimpleList(code: String?): Observable<Response<BaseListResp<CitySimpleEntity>>> =
        commonHandleClient.getCitySimpleList(code).loadRequest()

    /**
     * 获取首页城市数据
     */
    fun getCityList(): Observable<Response<BaseResp<CommonBean>>> =
        commonHandleClient.getCityList().loadRequest()

    /**
     * 获取首页数据
     */
    fun getHomeData(cityID: Long?): Observable<Response<BaseResp<HomePageResp>>> =
        commonHandleClient.getHome(cityID).loadRequest()

    /**
     * 获取资讯列表
     */
    fun getInformation(type: Int, key: String?, page: Int?, size: Int?): Observable<Response<BaseDataListResp<Information>>> =
        commonHandleClient.getInformation(type, key, page, size).loadRequest()

    /**
     * 获取资讯详情
     */
    fun getInformationDetail(id: Long): Observable<Response<BaseResp<Information>>> =
        commonHandleClient.getInformationDetail(id).loadRequest()

    /**
     * 获取品牌列表
     */
    fun getBrand(page: Int?, size: Int?): Observable<Response<BaseDataListResp<Brand>>> =
        commonHandleClient.getBrand(page, size).loadRequest()

    /**
     * 获取品牌详情
     */
    fun getBrandDetail(id: Long): Observable<Response<BaseResp<BrandDetail>>> =
        commonHandleClient.getBrandDetail(id).loadRequest()

    /**
     * 获取群列表
     */
    fun getHomeGroup(name: String): Observable<Response<BaseListResp<GroupEntity>>> =
        commonHandleClient.getHomeGroup(name).loadRequest()

    /**
     * The parameter order here (cityId, name) is the reverse of the API call (name, cityId). name
     * has no default while cityId defaults to null, so a call with only a name must use a named
     * argument, as in getHomeAction(name = "x"). Two positional arguments bind the first one to
     * cityId.
     */
    fun getHomeAction(cityId:Int? = null,name:String): Observable<Response<BaseListResp<HomeAction>>> =
        commonHandleClient.getHomeAction(name,cityId).loadRequest()

    /**
     * 获取攻略列表
     */
    fun getStrategy(type: Int, page: Int?, size: Int?): Observable<Response<BaseDataListResp<Strategy>>> =
        commonHandleClient.getStrategy(type, page, size).loadRequest()

    /**
     * page and size are nullable and forwarded unchanged, so paging defaults, if any, are decided
     * by the API layer or server, not here.
     */
    fun getHotChat(page: Int?, size: Int?): Observable<Response<BaseDataListResp<ChatGroup>>> =
        commonHandleClient.getHotChat(page, size).loadRequest()

    /**
     * 获取攻略详情
     */
    fun getStrategyDetail(id: Long): Observable<Response<BaseResp<Strategy>>> =
        commonHandleClient.getStrategyDetail(id).loadRequest()

    /**
     * 获取Banner列表
     */
    fun getBanner(id: Int?, cityCode: String?): Observable<Response<BaseListResp<BannerEntity>>> =
        commonHandleClient.getBanner(id, cityCode).loadRequest()

    /**
     * 获取夜店首页数据
     */
    fun getNightHomeData(cityID: String?, lat: Double, lon: Double): Observable<Response<BaseResp<NightClubResp>>> =
        commonHandleClient.getNightHome(cityID, lat, lon).loadRequest()

    /**
     * 获取音乐节首页数据
     */
    fun getFestivalHomeData(): Observable<Response<BaseResp<MusicFestivalResp>>> =
        commonHandleClient.getFestivalHome().loadRequest()

    /**
     * 获取热门音乐人
     */
    fun getHotMusician(page: Int?, size: Int?): Observable<Response<BaseDataListResp<MusicianHot>>> =
        commonHandleClient.getHotMusician(page, size).loadRequest()

    /**
     * 音乐节等级权益
     */
    fun getFestivalFans(page: Int?, size: Int?): Observable<Response<BaseDataListResp<MusicFanLevelList>>> =
        commonHandleClient.getFestivalFans(page, size).loadRequest()

    /**
     * 获取夜店列表数据
     */
    fun getNightListData(params: NightListParams): Observable<Response<BaseListResp<NightClubEntity>>> {
        // Arguments are forwarded by position, so this order must match the API method's parameter
        // order. lat and lon share a type, so swapping them would still compile but send
        // wrong coordinates.
        return commonHandleClient.getNightList(
            params.tabType,
            params.cityID,
            params.lat,
            params.lon,
            params.page,
            params.size
        ).loadRequest()
    }

    /**
     * 获取音乐节列表数据
     */
    fun getMusicListData(params: MusicListParams): Observable<Response<BaseDataListResp<MusicLists>>> {
        // Arguments are positional, and page and size are separated by search, so this order must
        // follow the API method's parameters exactly. Reordering fields whose types match would
        // still compile but send values under the wrong names.
        return commonHandleClient.getMusicList(
            params.filterType,
            params.page,
            params.search,
            params.size,
            params.titleSearch
        ).loadRequest()
    }

    /**
     * 获取音乐人动态
     */
    fun getMusicianReviewAction(id: Long, page: Int?, size: Int?): Observable<Response<BaseDataListResp<MusicianDetailEntity.RecentActivities>>> {
        // Results are paged with nullable page and size. The element type is the nested
        // RecentActivities of MusicianDetailEntity, not the full musician detail.
        return commonHandleClient.getMusicianReviewAction(id,page,size).loadRequest()
    }

    /**
     *一级页面：获取夜店详情
     */
   fun getNightDetail(id: Long, cityCode: Int? = 1, lat: Double?, lon: Double?): Observable<Response<BaseResp<NightClubEntity>>> =
        commonHandleClient.getNightDetail(id, cityCode, lat, lon).loadRequest()

    /**
     *一级页面：获取夜店详情 - 正在玩的人
     */
    fun getPeopleInPlaying(id: Long, cityCode: Int? = 510100, lat: Double?, lon: Double?): Observable<Response<BaseListResp<PeopleInPlaying>>> =
        commonHandleClient.getPeopleInPlaying(id, cityCode, lat, lon).loadRequest()

    /**
     *一级页面 夜店行动
     */
    fun getNightAction(id: Long, tabType: Int, page: Int, size: Int): Observable<Response<BaseListResp<ActivityEntity>>> =
        commonHandleClient.getNightAction(id, tabType, page, size).loadRequest()

    /**
     * 获取音乐节详情 -音乐页的layer02
     */
    fun getFestivalDetail(festivalId: Long, latitude: Double?, longitude: Double?): Observable<Response<BaseResp<MusicFestivalDetail>>> {
        // Latitude and longitude are nullable and passed as given. Callers without a location fix
        // can send null instead of a made-up coordinate.
        return commonHandleClient.getFestivalDetail(festivalId, latitude, longitude).loadRequest()
    }

    /**
     * 音乐节提交订单
     */
    fun submitFestivalOrder(dateID: String, festivalID: Long, qty: Int, typeID: String): Observable<Response<BaseResp<Order>>> =
        commonHandleClient.submitFestivalOrder(dateID, festivalID, qty, typeID).loadRequest()

    /**
     * 记录挨门票
     */
    fun recordLoseTicket(dateID: String, festivalID: Long, typeID: String): Observable<Response<VoidResp>> =
        commonHandleClient.recordLoseTicket(dateID, festivalID, typeID).loadRequest()

    /**
     * 确认订单
     */
    fun confirmOrder(
        token: String,
        id: String,
        payType: Int,
        pickType: Int,
        viewerID: String,
        addressID: String?
    ): Observable<Response<BaseResp<Order>>> =
        commonHandleClient.confirmOrder(token, id, payType, pickType, viewerID, addressID).loadRequest()

    /**
     * 音乐订单详情
     */
    fun getTicketsInfo(id: Long): Observable<Response<BaseResp<OrderTicketsInfo>>> {
        // Takes a numeric order id, while the club and festival order-detail methods below take
        // String ids. Callers must convert to whichever type each endpoint expects.
        return commonHandleClient.getTicketsInfo(id).loadRequest()
    }

    /**
     * Same pattern as getTicketsInfo, but its body is typed as NightActionTicket, so the two
     * cannot be swapped at the call site.
     */
    fun getNightTicketsInfo(id: Long): Observable<Response<BaseResp<NightActionTicket>>> =
        commonHandleClient.getNightTicketsInfo(id).loadRequest()

    /**
     * 音乐节提交订单
     */
    fun getSaveTicketsInfo(json: JsonObject): Observable<Response<BaseResp<OrderResult>>> {
        // The JsonObject body is built by the caller and sent as is. No field is checked or added
        // here, so the caller must fill in everything the endpoint needs.
        return commonHandleClient.getSaveTicketsInfo(json).loadRequest()
    }

    /**
     *  音乐节支付
     */
    fun payMusicOrder(json: JsonObject): Observable<Response<BaseResp<String>>> {
        // Returns a BaseResp whose payload is a plain String rather than a structured entity. How
        // that string is used is up to the caller.
        return commonHandleClient.payMusicOrder(json).loadRequest()
    }

    /**
     *  音乐节提交订单
     */
    fun confirmMusicOrder(orderId: String, payType: Int): Observable<Response<BaseResp<OrderTicketsInfo>>> {
        // orderId is a String and payType an Int. Both are forwarded without validation, so an
        // unsupported payType is only rejected, if at all, by the server.
        return commonHandleClient.confirmMusicOrder(orderId, payType).loadRequest()
    }

    /**
     *  音乐节活动提交竞价
     */
    fun toBidding(token: String,
                  activityID:String,
                  amount:String,
                  date:String,
                  deskID:String,
                  storeID:String):Observable<Response<VoidResp>>{
        // All bid values, including amount, are Strings and go through in this fixed order.
        // Swapping deskID and storeID, or date and amount, would compile and send a wrong bid.
        return commonHandleClient.toBidding(token, activityID, amount, date, deskID, storeID).loadRequest()
    }

    /**
     *  音乐节活动取消竞价
     */
    fun cancelStoreOrder(token: String,id:String,type:String):Observable<Response<VoidResp>>{
        // Forwards the token, the id and a String type unchanged, and returns no payload beyond
        // VoidResp.
        return commonHandleClient.cancelStoreOrder(token, id, type).loadRequest()
    }

    /**
     * 音乐节活动查询竞价
     */
    fun getBidding(token: String,activityID: String,date:String,deskID: String,storeID: String):Observable<Response<BaseResp<BiddingByIDEntity>>>{
        // Looks up a bid by its activity, date, desk and store combination. getBiddingByID below
        // looks one up by a single id instead.
        return commonHandleClient.getBidding(token, activityID, date, deskID, storeID).loadRequest()
    }

    /**
     * 音乐节竞价活动支付成功后查询竞价信息
     */
    fun getBiddingByID(token: String,id:String):Observable<Response<BaseResp<BiddingByIDEntity>>>{
        // Used after payment, per its comment. It needs only the token and a bid id, so the caller
        // must keep that id from an earlier step.
        return  commonHandleClient.getBiddingByID(token,id).loadRequest()
    }

    /**
     * 查询竞价排队档位
     */
    fun getBiddingQueue(token: String,id:String):Observable<Response<BaseResp<BiddingQueueResp>>>{
        // Same token-and-id pattern as getBiddingByID, but its body is typed as BiddingQueueResp.
        return  commonHandleClient.getBiddingQueue(token,id).loadRequest()
    }

    /**
     * 查询普通活动队列信息
     */
    fun getCommonQueue(token: String,id:String):Observable<Response<BaseResp<CommonQueue>>>{
        // Same token-and-id pattern, returning CommonQueue for non-bidding activities.
        return  commonHandleClient.getCommonQueue(token,id).loadRequest()
    }

    /**
     * 查询用户所有订单详情（店+演出+音乐节）
     */
    fun getMyOrder(token: String):Observable<Response<BaseResp<MyOrderEntity>>>{
        // A single request whose body is one MyOrderEntity, not a paged list. No page or size is
        // sent.
        return  commonHandleClient.getMyOrder(token).loadRequest()
    }

    /**
     * 音乐节普通活动提交排队订单
     */
    fun setCommonQueueBidding(token: String,id:String,amount:String):Observable<Response<BaseResp<Order>>>{
        // amount is a String, as in toBidding. The result is an Order, so the caller gets an order
        // back rather than a VoidResp.
        return  commonHandleClient.setCommonQueueBidding(token,id,amount).loadRequest()
    }

    /**
     * 查询订单详情
     */
    fun getFestivalOrderDetail(id:String):Observable<Response<BaseResp<OrderDetailEntity>>>{
        // Unlike the neighbouring order lookups, this takes no token, only the order id.
        return  commonHandleClient.getFestivalOrderDetail(id).loadRequest()
    }

    /**
     * 查询店-订单详情(确认订单页面)
     */
    fun getNightOrderDetail(token: String,id:String):Observable<Response<BaseResp<NightOrderDetail>>>{
        // Takes a token plus a String id and returns NightOrderDetail for the club confirm page.
        return  commonHandleClient.getNightOrderDetail(token,id).loadRequest()
    }

    /**
     * 店提交订单
     */
    fun confirmNightOrder(
        token: String,
        id: String,
        payType: Int,
        telephone: String?,
        memo: String?,
        userName: String?
    ):Observable<Response<BaseResp<Order>>>{
        // telephone, memo and userName are nullable and forwarded in this order. All three are
        // String?, so a mix-up would compile unnoticed.
        return  commonHandleClient.confirmNightOrder(token,id,payType,telephone,memo,userName).loadRequest()
    }

    /**
     * 获取俱乐部可订座位数
     * @param clubId 俱乐部id
     */
    fun getClubSeat(clubId: Long): Observable<Response<BaseResp<ClubSeat>>> {
        // Only the club id is sent. The seat count comes back inside ClubSeat.
        return commonHandleClient.getClubSeat(clubId).loadRequest()
    }

    /**
     * 查看夜店活动列表
     * @param clubId 俱乐部id
     * @param tabType 状态（0=全部 1=report待举报 2=wantGo想去 3=going备考）
     */
    fun getActionList(clubId: Long, tabType: Int, page: Int?, size: Int?): Observable<Response<BaseListResp<NightActionEntity>>> {
        // tabType values follow the KDoc list (0 through 3). This method forwards the Int without
        // checking its range.
        return commonHandleClient.getActionList(clubId, tabType, page, size).loadRequest()
    }

    /**
     * 查看单个夜店活动信息
     * @param activityId 活动的id
     */
    fun getNightAction(activityId: Long): Observable<Response<BaseResp<NightActionEntity>>> {
        // This overloads getNightAction with a single Long, while the four-argument version above
        // returns ActivityEntity lists. Kotlin picks the overload by argument count, and each maps
        // to a different API method.
        return commonHandleClient.getNightAction(activityId).loadRequest()
    }

    /**
     * 演出活动设为不想去
     */
    fun notWantToAction(id: Long): Observable<Response<BaseResp<Int>>> {
        // Returns BaseResp<Int>, matching wantToAction below. The meaning of the Int is up to the
        // caller.
        return commonHandleClient.notWantToAction(id).loadRequest()
    }

    /**
     * 演出活动设为想去
     */
    fun wantToAction(activityId: Long): Observable<Response<BaseResp<Int>>> {
        // The parameter is named activityId here, but it is forwarded the same way as
        // notWantToAction's id.
        return commonHandleClient.wantToAction(activityId).loadRequest()
    }

    /**
     * 音乐节活动设为想去
     */
    fun musicWantToGo(festivalId: Long, status: Int): Observable<Response<BaseResp<Boolean>>> {
        // Forwards to the API method named musicWangToGo. festivalId and status are passed as they
        // are, and the result is a BaseResp<Boolean>.
        return commonHandleClient.musicWangToGo(festivalId, status).loadRequest()
    }

    /**
     * 计算的音乐节有票到账提醒
     */
    fun ticketsToRemind(festivalTicketArrivalRegisterCmd: JsonObject): Observable<Response<BaseResp<Boolean>>> {
        // The JsonObject register command is sent unchanged as the request payload.
        return commonHandleClient.ticketsToRemind(festivalTicketArrivalRegisterCmd).loadRequest()
    }

    /**
     * 音乐节有票可买提醒
     */
    fun purchasableRemind(festivalTicketReSaleCmd: JsonObject): Observable<Response<BaseResp<Boolean>>> {
        // Same shape as ticketsToRemind: the caller builds a JsonObject command, and a Boolean
        // comes back.
        return commonHandleClient.purchasableRemind(festivalTicketReSaleCmd).loadRequest()
    }
    /**
     * 添加音乐节收藏 / 取消音乐节收藏,可以批量
     */
    fun musicAddFavorite(festivalId: Long, status: Int): Observable<Response<BaseResp<Boolean>>> {
        // One festivalId and a status Int are sent per call, so the status value decides whether
        // this adds or removes a favorite.
        return commonHandleClient.musicAddFavorite(festivalId, status).loadRequest()
    }

    /**
     * 获取我的音乐节收藏列表
     * @param page 分页
     */
    fun myMusicFavoriteList(page: Int?): Observable<Response<BaseDataListResp<MusicLists>>> {
        // Only a page is passed and no size, unlike most list calls here, so the page size is set
        // elsewhere.
        return commonHandleClient.myMusicFavoriteList(page).loadRequest()
    }

    /**
     * 获取我的圈子收藏列表
     * @param page 分页
     */
    fun myCircleFavoriteList(page: Int?): Observable<Response<BaseDataListResp<PersonalPublishEntity>>> {
        // Pages like myMusicFavoriteList, with page only, but the items are PersonalPublishEntity.
        return commonHandleClient.myCircleFavoriteList(page).loadRequest()
    }

    /**
     * 获取音乐人详情
     */
    fun getMusicianDetail(id: Long): Observable<Response<BaseResp<MusicianDetailEntity>>> {
        // Fetches the full MusicianDetailEntity for one id. getMusicianReviewAction pages that
        // musician's recent activities separately.
        return commonHandleClient.getMusicianDetail(id).loadRequest()
    }

    /**
     * 夜店群聊加入收藏夹
     */
    fun addNightFavoriteGroup(id: Long): Observable<Response<VoidResp>> {
        // The club-group favorite calls are kept apart from the music ones below and reach
        // separate API methods. The right one must be picked by group kind.
        return commonHandleClient.addNightFavoriteGroup(id).loadRequest()
    }

    /**
     * 夜店群聊移出收藏夹
     */
    fun deleteNightFavoriteGroup(id: Long): Observable<Response<VoidResp>> {
        // Removes the club group by id and returns VoidResp, so success shows only through the
        // response itself.
        return commonHandleClient.deleteNightFavoriteGroup(id).loadRequest()
    }

    /**
     * 音乐群聊加入收藏夹
     */
    fun addMusicFavoriteGroup(id: Long): Observable<Response<VoidResp>> {
        // The music counterpart of addNightFavoriteGroup, with the same id-only shape.
        return commonHandleClient.addMusicFavoriteGroup(id).loadRequest()
    }

    /**
     * 音乐群聊移出收藏夹
     */
    fun deleteMusicFavoriteGroup(id: Long): Observable<Response<VoidResp>> {
        // The music counterpart of deleteNightFavoriteGroup.
        return commonHandleClient.deleteMusicFavoriteGroup(id).loadRequest()
    }

    /**
     * 获取夜店群详情
     * @param id 群聊id
     */
    fun getGroupDetail(id: Long): Observable<Response<BaseResp<GroupEntity>>> {
        // Fetches details for a club group by id. Music groups use getMusicGroupDetail instead.
        return commonHandleClient.getGroupDetail(id).loadRequest()
    }

    /**
     * 获取音乐群聊群详情
     * @param id 群聊id
     */
    fun getMusicGroupDetail(id: Long): Observable<Response<BaseResp<GroupEntity>>> {
        // Same GroupEntity payload as getGroupDetail, but a different endpoint.
        return commonHandleClient.getMusicGroupDetail(id).loadRequest()
    }

    /**
     * 获取夜店群聊
     *
     * @param clubId           夜店id
     * @param startDate        开始日期时间戳
     * @param cityId           城市id
     * @param groupType        群类型: 0-全部，1-系统自动创建的群，2-用户申请然后管理员创建的群，4-用户自己创建的群
     * @param isOrderSeat      是否可以预定卡座: 0-全部，1-可以，-1-不可以
     * @param memberConsume    申请后是否需要付费: 0-全部，1-需要，-1-不需要
     * @param memberType       是否授权可以加入: 0-全部，1-需要，-1-不需要
     */
    fun getGroupList(
        clubId: Long?,
        startDate: Long?,
        cityId: String?,
        groupType: Int,
        isOrderSeat: Int,
        memberConsume: Int,
        memberType: Int,
        page: Int?,
        size: Int?
    ): Observable<Response<BaseDataListResp<GroupEntity>>> {
        // Nine positional arguments are forwarded in declaration order. cityId is a String here
        // but an Int in getMusicGroupList, so the two list calls are not interchangeable.
        return commonHandleClient.getGroupList(
            clubId,
            startDate,
            cityId,
            groupType,
            isOrderSeat,
            memberConsume,
            memberType,
            page,
            size
        ).loadRequest()
    }

    /**
     * 获取音乐群聊
     *
     * @param parentId         音乐节id
     * @param startDate        开始日期时间戳
     * @param cityId           城市id
     * @param groupType        群类型: 0-全部，1-系统自动创建的群，2-用户申请然后管理员创建的群，4-用户自己创建的群
     * @param memberConsume    申请后是否需要付费: 0-全部，1-需要，-1-不需要
     * @param memberType       是否授权可以加入: 0-全部，1-需要，-1-不需要
     */
    fun getMusicGroupList(
        parentId: Long?,
        startDate: Long?,
        cityId: Int?,
        groupType: Int,
        purchased: Int?,
        memberConsume: Int,
        memberType: Int,
        page: Int?,
        size: Int?
    ): Observable<Response<BaseDataListResp<GroupEntity>>> {
        // purchased is nullable and sits between groupType and memberConsume. The KDoc does not
        // describe it, so its values come from the API contract.
        return commonHandleClient.getMusicGroupList(
            parentId,
            startDate,
            cityId,
            groupType,
            purchased,
            memberConsume,
            memberType,
            page,
            size
        ).loadRequest()
    }

    /**
     * 申请加入夜店群聊
     */
    fun applyGroup(cmd: JsonObject?): Observable<Response<VoidResp>> {
        // The caller's JsonObject, which may be null, is sent unchanged as the apply command.
        return commonHandleClient.applyGroup(cmd).loadRequest()
    }

    /**
     * 申请加入音乐节群聊
     */
    fun applyMusicGroup(cmd: JsonObject?): Observable<Response<VoidResp>> {
        // Same nullable JsonObject pattern as applyGroup, sent to the music endpoint.
        return commonHandleClient.applyMusicGroup(cmd).loadRequest()
    }

    /**
     * 创建夜店群聊
     */
    fun createGroup(cmd: JsonObject?): Observable<Response<VoidResp>> {
        // Creates a club group from the caller's JsonObject. Nothing is added here.
        return commonHandleClient.createGroup(cmd).loadRequest()
    }

    /**
     * 创建音乐群聊
     */
    fun createMusicGroup(cmd: JsonObject?,parentType: Int): Observable<Response<VoidResp>> {
        // Unlike createGroup, it takes an extra parentType Int that is sent beside the command.
        return commonHandleClient.createMusicGroup(cmd,parentType).loadRequest()
    }

    /**
     * 获取夜店群聊详情内的群成员
     */
    fun getGroupMember(id: Long, page: Int?, size: Int?): Observable<Response<BaseListResp<GroupApplyEntity.ApplyUserBean>>> {
        // Page and size are nullable. Members come back as GroupApplyEntity.ApplyUserBean items.
        return commonHandleClient.getGroupMember(id, page, size).loadRequest()
    }

    /**
     * 获取音乐群聊详情内的群成员
     */
    fun getMusicGroupMember(id: Long, page: Int?, size: Int?): Observable<Response<BaseListResp<GroupApplyEntity.ApplyUserBean>>> {
        // The music counterpart of getGroupMember, with the same argument order and result type.
        return commonHandleClient.getMusicGroupMember(id, page, size).loadRequest()
    }

    /**
     * 获取夜店群聊审批详情
     */
    fun getGroupApplyMember(id: Long, page: Int?, size: Int?): Observable<Response<BaseListResp<GroupApplyEntity>>> {
        // Returns whole GroupApplyEntity records, not just the users, for club-group approvals.
        return commonHandleClient.getGroupApplyMember(id, page, size).loadRequest()
    }

    /**
     * 获取音乐群聊审批详情
     */
    fun getMusicGroupApplyMember(id: Long, page: Int?, size: Int?): Observable<Response<BaseListResp<GroupApplyEntity>>> {
        // The music counterpart of getGroupApplyMember.
        return commonHandleClient.getMusicGroupApplyMember(id, page, size).loadRequest()
    }

    /**
     * 管理夜店群聊审批
     */
    fun acceptGroup(cmd: JsonObject?): Observable<Response<VoidResp>> {
        // The approve or reject decision travels inside the caller's JsonObject, which this
        // forwards without reading.
        return commonHandleClient.acceptGroup(cmd).loadRequest()
    }

    /**
     * 管理音乐群聊审批
     */
    fun acceptMusicGroup(cmd: JsonObject?): Observable<Response<VoidResp>> {
        // The music counterpart of acceptGroup.
        return commonHandleClient.acceptMusicGroup(cmd).loadRequest()
    }

    /**
     * 删除群(台长权限)
     */
    fun deleteGroup(id: Long,type: Int): Observable<Response<VoidResp>> {
        // Only type == 1 reaches the club delete. Every other value, such as 2, 0 or -1, deletes
        // through the music endpoint, so an unexpected type still triggers a music delete.
        return if (type == 1) commonHandleClient.deleteGroup(id).loadRequest()
        else commonHandleClient.deleteMusicGroup(id).loadRequest()
    }

    /**
     * 退出群聊
     * @param type 哪个页面 1.夜店 2.音乐
     * @param id ID
     */
    fun exitGroup(id: Long,type: Int): Observable<Response<VoidResp>> {
        // As in deleteGroup, 1 selects the club endpoint, and any other value, not only 2, falls
        // through to exitMusicGroup.
        return if (type == 1) commonHandleClient.exitGroup(id).loadRequest()
            else commonHandleClient.exitMusicGroup(id).loadRequest()
    }


    /**
     * 上传文件
     */
    fun uploadFile(path: String): Observable<Response<BaseResp<UploadBean>>> {
        // Only the path string is forwarded. Reading the file and building the upload request
        // happen in the API layer.
        return commonHandleClient.uploadFile(path).loadRequest()
    }

    /**
     * 上传多个图片,返回相对路径
     */
    fun uploadFiles(json: JsonObject): Observable<Response<BaseResp<HashMap<String, UploadBean>>>> {
        // The result is a map from String keys to UploadBean, so each uploaded item is looked up
        // by its key.
        return commonHandleClient.uploadFiles(json).loadRequest()
    }

    /**
     * 另一种上传文件,参考
     */
    fun uploadFile2(path: String, head: String, body: RequestBody): Observable<Response<Void>> {
        // The return type is Response<Void>, not a BaseResp wrapper. Callers can only check the
        // HTTP status, since there is no body to read.
        return commonHandleClient.uploadFile2(path, head, body).loadRequest()
    }

    /**
     * 获取夜店我的群聊
     */
    fun myNightGroupList(page: Int?, size: Int?): Observable<Response<BaseListResp<GroupEntity>>> {
        // Lists the user's club groups with nullable paging.
        return commonHandleClient.myNightGroupList(page, size).loadRequest()
    }

    /**
     * 获取音乐节我的群聊
     */
    fun myMusicGroupList(page: Int?, size: Int?): Observable<Response<BaseListResp<GroupEntity>>> {
        // The music counterpart of myNightGroupList.
        return commonHandleClient.myMusicGroupList(page, size).loadRequest()
    }

    /*
     * 获取审核详情
     * @param type 1.夜店
     * */
    fun getExamineDetail(type: Int, id: Long): Observable<Response<BaseResp<GroupApplyEntity>>> {
        // type comes first here, whereas deleteGroup and exitGroup take id first. As with those, 1
        // selects the club endpoint and any other value the music one.
        return if (type == 1) commonHandleClient.getNightExamineDetail(id).loadRequest()
        else commonHandleClient.getMusicExamineDetail(id).loadRequest()
    }


    /**
     * 检测更新
     */
    fun checkUpdate(version:Int,operateSystem:String): Observable<Response<BaseResp<VersionEntity>>> {
        // A fixed 1 is appended as the third argument, so callers never choose it. The version is
        // an Int and the operating system a String, both forwarded as given.
        return commonHandleClient.checkUpdate(version,operateSystem,1).loadRequest()
    }

    /**
     * 判定是不是VIP
     */
    fun checkVip(): Observable<Response<BaseResp<Boolean>>> {
        // Takes no arguments. Whose status is checked depends on how the shared client identifies
        // the request.
        return commonHandleClient.checkVip().loadRequest()
    }

    /**
     * 搜索夜店
     */
    fun searchNight(cityCode:String, keywords:String, lat:Double?, lon:Double?, page:Int?, size:Int?): Observable<Response<BaseDataListResp<NightClubEntity>>> {
        // cityCode and keywords are required, while lat and lon may be null. A search without
        // location sends null coordinates instead of skipping them.
        return commonHandleClient.searchNight(cityCode, keywords, lat, lon, page, size).loadRequest()
    }

    /**
     * 搜索用户
     */
    fun searchUser(keywords:String, page:Int?,size:Int?): Observable<Response<BaseDataListResp<UserInfoEntity>>> {
        // Keywords plus nullable paging, returning UserInfoEntity items.
        return commonHandleClient.searchUser(keywords,page,size).loadRequest()
    }

    /**
     * 搜索音乐人
     */
    fun searchMusician(keywords:String,  page:Int?,size:Int?): Observable<Response<BaseDataListResp<MusicianHot>>> {
        // Returns MusicianHot items, the same type as getHotMusician, so the same list UI can show
        // both.
        return commonHandleClient.searchMusician(keywords, page, size).loadRequest()
    }

    /**
     * 搜索圈子
     */
    fun searchCircle(keywords:String, page:Int?, size:Int?): Observable<Response<BaseDataListResp<PersonalPublishEntity>>> {
        // Returns PersonalPublishEntity items, the type also used by myCircleFavoriteList.
        return commonHandleClient.searchCircle(keywords, page, size).loadRequest()
    }

    /**
     * 综合搜索
     */
    fun search(token: String?, keywords: String, location: String): Observable<Response<BaseResp<SearchEntity>>> {
        // token is nullable here, unlike the order and bidding calls, so a combined search can be
        // sent without one. location is a required String.
        return commonHandleClient.search(token, keywords, location).loadRequest()
    }

}
