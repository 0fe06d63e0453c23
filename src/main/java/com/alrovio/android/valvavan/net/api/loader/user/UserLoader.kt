/*
 * Wraps a large set of user-related HTTP calls as RxJava Observables for the rest of the app. Each
 * function passes its arguments to a UserApi method and hands the resulting call to loadRequest,
 * so every result is a retrofit2 Response whose body is a BaseResp, BaseListResp, BaseDataListResp
 * or VoidResp. The only shared state is one UserApi instance, built on first use from a Retrofit
 * configured with BASE_URL. A few functions build their JSON body themselves by serializing a
 * RequestEntity and parsing it back into a JsonObject. The rest take body or query values straight
 * from the caller.
 */
package com.alrovio.android.valvavan.net.api.loader.user

import com.google.gson.JsonObject
import com.valvavan.csly.entity.NotifySetEntity
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.entity.StoreServiceEntity
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.HttpClientLoader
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
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.net.retrofit.RetrofitUtils
import io.reactivex.Observable
import retrofit2.Response

/**
 * Declared as an object, so all callers share one instance and therefore one lazily built UserApi.
 */
object UserLoader : HttpClientLoader() {

    /**
     * by lazy defers building the client until the first request, and Kotlin's default
     * synchronized mode builds it only once even if the first calls come from several threads.
     * BASE_URL is therefore read at that first access, not when the object is initialized.
     */
    private val userHandleClient: UserApi by lazy {
        // The Retrofit instance is supplied through a lambda rather than built here, which leaves
        // to UserApi.create when it is called.
        UserApi.create { RetrofitUtils.defaultRetrofit(BASE_URL) }
    }

    fun addInvitationCode(json: JsonObject): Observable<Response<VoidResp>> = loadRequest(userHandleClient.addInvitationCode(json))

    /**
     * Paging here is by page number, whereas many list calls below take an offset instead.
     */
    fun getInvitationCode(page: Int): Observable<Response<BaseDataListResp<FollowUserEntity>>> = loadRequest(userHandleClient.getInvitationCode(page))


    fun sendVerifyCode(json: JsonObject): Observable<Response<VoidResp>> = loadRequest(userHandleClient.sendVerifyCode(json))

    /**
     * login, loginByThird and registerByThird all yield the same LoginEntity payload type, so
     * callers can share one success handler.
     */
    fun login(json: JsonObject): Observable<Response<BaseResp<UserControllerEntity.LoginEntity>>> = loadRequest(userHandleClient.login(json))

    fun loginByThird(json: JsonObject): Observable<Response<BaseResp<UserControllerEntity.LoginEntity>>> = loadRequest(userHandleClient.loginByThird(json))

    fun registerByThird(json: JsonObject): Observable<Response<BaseResp<UserControllerEntity.LoginEntity>>> = loadRequest(userHandleClient.registerByThird(json))

    /**
     * Exchanges a token for the same LoginEntity type that login returns.
     */
    fun getPhoneNumber(token: String): Observable<Response<BaseResp<UserControllerEntity.LoginEntity>>> = loadRequest(userHandleClient.getPhoneNumber(token))

    /**
     * The three Strings go to UserApi in the declared order. Since all share one type, swapping
     * code and phone at a call site still compiles but sends the wrong values.
     */
    fun changePassword(code: String, phone: String, secret: String): Observable<Response<BaseResp<String>>> = loadRequest(userHandleClient.changePassword(code, phone, secret))

    fun getGravitation(): Observable<Response<BaseResp<GravitationTags>>> = loadRequest(userHandleClient.getGravitation())

    fun setGravitation(json: JsonObject): Observable<Response<VoidResp>> = loadRequest(userHandleClient.setGravitation(json))

    /**
     * json is nullable and is forwarded without a check.
     */
    fun updateUserInfo(json: JsonObject?): Observable<Response<VoidResp>> = loadRequest(userHandleClient.updateUserInfo(json))

    fun getUserInfo(): Observable<Response<BaseResp<UserInfoEntity>>> = loadRequest(userHandleClient.getUserInfo())

    fun getRandomUserInfo(): Observable<Response<BaseResp<UserInfoEntity>>> = loadRequest(userHandleClient.getRandomUserInfo())

    /**
     * offset and size are nullable Ints, so callers may leave either one out.
     */
    fun getViewerList(offset: Int?, size: Int?): Observable<Response<BaseListResp<CommonAudienceEntity>>> = loadRequest(userHandleClient.getViewerList(offset, size))

    /**
     * Without an id, the body goes to UserApi.saveViewer. The overload below routes the same body
     * to editViewer instead.
     */
    fun saveViewer(json: JsonObject?): Observable<Response<VoidResp>> = loadRequest(userHandleClient.saveViewer(json))

    /**
     * Has the same name as the function above but calls editViewer, so passing viewerId switches
     * from creating a viewer to editing one. Example: saveViewer(body) creates a viewer, while
     * saveViewer(body, 42L) edits viewer 42.
     */
    fun saveViewer(json: JsonObject?, viewerId: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.editViewer(json, viewerId))

    fun deleteViewer(id: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.deleteViewer(id))

    fun getAddressList(): Observable<Response<BaseListResp<AddressEntity>>> = loadRequest(userHandleClient.getAddressList())

    fun saveAddress(json: JsonObject?): Observable<Response<VoidResp>> = loadRequest(userHandleClient.saveAddress(json))

    /**
     * Takes the id before the body, the reverse of the viewer edit overload above.
     */
    fun updateAddress(id: Long, json: JsonObject?): Observable<Response<VoidResp>> = loadRequest(userHandleClient.updateAddress(id, json))

    fun deleteAddress(id: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.deleteAddress(id))

    /**
     * Takes the id as a String, while updateAddress and deleteAddress take a Long, so callers
     * holding a Long must convert it.
     */
    fun setAddress(id: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.setAddress(id))

    fun loginOut(): Observable<Response<VoidResp>> = loadRequest(userHandleClient.loginOut())

    /**
     * Builds the body by setting followUserId on a fresh RequestEntity, serializing it with
     * Utils.convertObjectToStr and parsing the text back into a JsonObject. The !! turns a null
     * conversion result into a NullPointerException raised here, before UserApi.addFans is called.
     */
    fun addFans(id: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.addFans(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(RequestEntity().apply {
        followUserId = id
    }))!!))

    /**
     * Builds the same body shape as addFans with followUserId set to userID, so follow and
     * unfollow send identical JSON and differ only in the UserApi endpoint.
     */
    fun deleteFans(userID: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.deleteFans(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(RequestEntity().apply {
        followUserId = userID
    }))!!))

    /**
     * Group calls take the id as a String, unlike addFans and deleteFans, which take a Long.
     */
    fun addGroup(groupID: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.addGroup(groupID))

    fun deleteGroup(groupID: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.deleteGroup(groupID))

    fun getFansOrder(): Observable<Response<BaseListResp<DeepFansEntity>>> = loadRequest(userHandleClient.getFansOrder())

    /**
     * Returns a single BaseResp holding UserPointsListEntity rather than a list response, even
     * though it accepts page and size.
     */
    fun getScoreOrder(page: Int?, size: Int?): Observable<Response<BaseResp<UserPointsListEntity>>> = loadRequest(userHandleClient.getScoreOrder(page, size))

    /**
     * offset and size are Strings here, so callers format the numbers themselves.
     */
    fun getBankList(offset: String, size: String): Observable<Response<BaseListResp<BankCardEntity>>> = loadRequest(userHandleClient.getBankList(offset, size))

    /**
     * Seven String parameters are forwarded by position to UserApi.saveBank. Because they share
     * one type, the compiler cannot catch a reordered argument, such as card_no and card_name
     * being swapped.
     */
    fun saveBank(id: String, bank_id: String, bank_name: String, card_no: String, card_name: String, card_type: String, phone: String): Observable<Response<VoidResp>>
            = loadRequest(userHandleClient.saveBank(id, bank_id, bank_name, card_no, card_name, card_type, phone))

    fun deleteBank(id: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.deleteBank(id))

    fun getBankCardInfo(cardNo: String): Observable<Response<BaseResp<BankCardInfoEntity>>> = loadRequest(userHandleClient.getBankCardInfo(cardNo))

    fun getCertification(): Observable<Response<BaseResp<RealNameInfoEntity>>> = loadRequest(userHandleClient.getCertification())

    fun saveCertification(json: JsonObject?): Observable<Response<VoidResp>> = loadRequest(userHandleClient.saveCertification(json))

    /**
     * Takes code before phone, the same order that changePassword uses.
     */
    fun changePhone(code: String, phone: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.changePhone(code, phone))

    /**
     * The new password comes first and the old one second.
     */
    fun changePasswordByPassword(newpassword: String, oldpassword: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.changePasswordByPassword(newpassword, oldpassword))

    fun getCardList(offset: String, size: String): Observable<Response<BaseListResp<BlackCardEntity>>> = loadRequest(userHandleClient.getCardList(offset, size))

    fun getAllStoreList(): Observable<Response<BaseListResp<BlackStoreEntity>>> = loadRequest(userHandleClient.getAllStoreList())

    fun saveCard(id: String, store_id: String, back_pic: String, front_pic: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.saveCard(id, store_id, back_pic, front_pic))

    /**
     * Parameters are reordered on the way through: the caller gives offset, size, user_type,
     * keywords, while UserApi receives user_type, offset, size, keywords. Example:
     * getMyFansList(0, 20, 1L, null) calls UserApi.getMyFansList(1L, 0, 20, null). keywords may be
     * null.
     */
    fun getMyFansList(offset: Int, size: Int, user_type: Long, keywords: String?): Observable<Response<BaseDataListResp<FollowUserEntity>>> = loadRequest(userHandleClient.getMyFansList(user_type, offset, size, keywords))

    /**
     * Uses the same reordering as getMyFansList, minus keywords: user_type moves to the front.
     */
    fun getFollowsList(offset: Int, size: Int, user_type: Long): Observable<Response<BaseDataListResp<FollowUserEntity>>> = loadRequest(userHandleClient.getFollowsList(user_type, offset, size))

    /**
     * lat and lon are nullable, so callers can request the list without a location.
     */
    fun getFavoriteNightClubList(offset: String, lat: Double?, lon: Double?): Observable<Response<BaseListResp<FavoriteNightClubEntity>>> = loadRequest(userHandleClient.getFavoriteNightClubList(offset, lat, lon))

    fun getFavoriteStrategy(page: Int, size: Int): Observable<Response<BaseDataListResp<Strategy>>> = loadRequest(userHandleClient.getFavoriteStrategy(page, size))

    fun getFavoriteGroupList(page: Int, size: Int): Observable<Response<BaseListResp<GroupEntity>>> = loadRequest(userHandleClient.getFavoriteGroupList(page, size))

    fun getFavoriteMusicGroupList(page: Int, size: Int): Observable<Response<BaseListResp<GroupEntity>>> = loadRequest(userHandleClient.getFavoriteMusicGroupList(page, size))

    fun getFavoriteNightAction(page: Int, size: Int): Observable<Response<BaseListResp<NightActionEntity>>> = loadRequest(userHandleClient.getFavoriteNightAction(page, size))

    /**
     * All three values, including favorite_type, are Strings and are forwarded in the declared
     * order.
     */
    fun getFavoriteCircleList(offset: String, size: String, favorite_type: String): Observable<Response<BaseListResp<CircleFavoriteEntity>>> = loadRequest(userHandleClient.getFavoriteCircleList(offset, size, favorite_type))

    /**
     * Removal is keyed by a Long favorite id plus an Int type, while addFavorite below takes a
     * JSON body built by the caller.
     */
    fun deleteFavorite(favorite_id: Long, type: Int): Observable<Response<VoidResp>> = loadRequest(userHandleClient.deleteFavorite(favorite_id, type))

    fun addFavorite(json: JsonObject): Observable<Response<VoidResp>> = loadRequest(userHandleClient.addFavorite(json))

    fun getRechargeList(type: String): Observable<Response<BaseResp<ChargeListEntity>>> = loadRequest(userHandleClient.getRechargeList(type))

    /**
     * type, amount and scheme_id go through as Strings in that order, and the result is a
     * RechargeEntity inside BaseResp.
     */
    fun Recharge(type: String, amount: String, scheme_id: String): Observable<Response<BaseResp<RechargeEntity>>> = loadRequest(userHandleClient.Recharge(type, amount, scheme_id))

    fun getMyYmoneyList(offset: String, size: String, query_type: String): Observable<Response<BaseListResp<MyIncomeEntity>>> = loadRequest(userHandleClient.getMyYmoneyList(offset, size, query_type))

    fun Exchange(ycount: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.Exchange(ycount))

    fun getUserIncome(): Observable<Response<BaseResp<UserIncomeEntity>>> = loadRequest(userHandleClient.getUserIncome())

    /**
     * bank_id and ymoney are both Strings, and no numeric check is made on ymoney before the call.
     */
    fun Cashout(bank_id: String, ymoney: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.Cashout(bank_id, ymoney))

    fun getMyStoreServiceList(): Observable<Response<BaseListResp<CustomerServiceEntity>>> = loadRequest(userHandleClient.getMyStoreServiceList())

    fun getStoreService(id: String): Observable<Response<BaseListResp<StoreServiceEntity>>> = loadRequest(userHandleClient.getStoreService(id))

    fun getVipList(): Observable<Response<BaseResp<VipResp>>> = loadRequest(userHandleClient.getVipList())

    /**
     * Yields an Order as the BaseResp body rather than a VoidResp.
     */
    fun toBuyVip(id: String): Observable<Response<BaseResp<Order>>> = loadRequest(userHandleClient.toBuyVip(id))

    /**
     * status defaults to null, so callers can leave out the status filter.
     */
    fun getMyOrderList(page: Int, size: Int, status: Int? = null)
            : Observable<Response<BaseDataListResp<MyMusicOrderEntity>>> = loadRequest(userHandleClient.getMyOrderList(page, size, status))

    /**
     * offset and size are Strings, while the order list above uses Int page and size.
     */
    fun getBlackList(offset: String, size: String): Observable<Response<BaseDataListResp<MyShieldEntity>>> = loadRequest(userHandleClient.getBlackList(offset, size))

    fun delBlackListByID(id: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.delBlackListByID(id))

    fun getSellHomeInfo(): Observable<Response<BaseResp<SellMainInfoEntity>>> = loadRequest(userHandleClient.getSellHomeInfo())

    fun getMyCustomer(offset: String, size: String): Observable<Response<BaseListResp<MyGuestEntity>>> = loadRequest(userHandleClient.getMyCustomer(offset, size))

    /**
     * The four Strings are forwarded in the declared order: date, type, offset, size.
     */
    fun getSellOrderList(bll_date: String, type: String, offset: String, size: String): Observable<Response<BaseListResp<SellOrderInfoEntity>>> = loadRequest(userHandleClient.getSellOrderList(bll_date, type, offset, size))

    fun bllConfirm(bll_id: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.bllConfirm(bll_id))

    fun biddingLive(order_date: String): Observable<Response<BaseListResp<TableQueueEntity>>> = loadRequest(userHandleClient.biddingLive(order_date))

    /**
     * The three String ids are forwarded in the declared order: activity, desktop, then date.
     */
    fun biddingLiveItems(activity_id: String, desktop_id: String, order_date: String): Observable<Response<BaseListResp<TableStateEntity>>> =
            loadRequest(userHandleClient.biddingLiveItems(activity_id, desktop_id, order_date))

    fun storeGroupList(): Observable<Response<BaseListResp<QueueAreaEntity>>> = loadRequest(userHandleClient.storeGroupList())

    fun queueLive(group_id: String): Observable<Response<BaseListResp<QueueStateEntity>>> = loadRequest(userHandleClient.queueLive(group_id))

    fun queueConfirm(id: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.queueConfirm(id))

    /**
     * This and the following notice calls take String offset and size and are forwarded unchanged.
     */
    fun noticeMsg(offset: String, size: String): Observable<Response<BaseListResp<NotificationMsgEntity>>> = loadRequest(userHandleClient.noticeMsg(offset, size))

    fun getUserNoticeCount(): Observable<Response<BaseResp<PromptCountEntity>>> = loadRequest(userHandleClient.getUserNoticeCount())

    fun getUserNoticeAtInfo(offset: String, size: String): Observable<Response<BaseListResp<AtMeMsgEntity>>> = loadRequest(userHandleClient.getUserNoticeAtInfo(offset, size))

    fun getUserNoticeCommendInfo(offset: String, size: String): Observable<Response<BaseListResp<CommentAndLikeMsgEntity>>> = loadRequest(userHandleClient.getUserNoticeCommendInfo(offset, size))

    fun getUserNoticeCommonInfo(offset: String, size: String): Observable<Response<BaseListResp<CommentAndLikeMsgEntity>>> = loadRequest(userHandleClient.getUserNoticeCommonInfo(offset, size))

    fun getUserNoticeMsg(offset: String, size: String): Observable<Response<BaseListResp<NoticeMsgEntity>>> = loadRequest(userHandleClient.getUserNoticeMsg(offset, size))

    /**
     * Builds the body the same way as addFans, but sets blackUserId instead of followUserId.
     */
    fun addBlackList(id: Long, type: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.addBlackList(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(RequestEntity().apply {
        blackUserId = id
    }))))

    /**
     * Sends the same body as addBlackList; only the UserApi endpoint differs.
     */
    fun removeBlack(id: Long, type: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.removeBlack(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(RequestEntity().apply {
        blackUserId = id
    }))))

    fun addRecommendTag(json: JsonObject): Observable<Response<VoidResp>> = loadRequest(userHandleClient.addRecommendTag(json))

    fun getRecommendTags(): Observable<Response<BaseResp<RecommendTagEntity>>> = loadRequest(userHandleClient.getRecommendTags())

    /**
     * keywords is a non-null String here, unlike getMyFansList, so every caller must pass a value.
     */
    fun getUserFansList(offset: String, size: String, user_id: String, user_type: String, keywords: String): Observable<Response<BaseListResp<FollowUserEntity>>> = loadRequest(userHandleClient.getUserFansList(offset, size, user_id, user_type, keywords))

    /**
     * offset, size, user_id and user_type are forwarded in the declared order, all as Strings.
     */
    fun getUserFollowList(offset: String, size: String, user_id: String, user_type: String): Observable<Response<BaseListResp<FollowUserEntity>>> = loadRequest(userHandleClient.getUserFollowList(offset, size, user_id, user_type))

    /**
     * cityCode and size may be null.
     */
    fun getUserInClub(cityCode: Int?, size: Int?): Observable<Response<BaseListResp<PeopleInPlaying>>> = loadRequest(userHandleClient.getUserInClub(cityCode, size))

    /**
     * The parameter order is city, size, page, which differs from the page-then-size order used by
     * the favorite list calls.
     */
    fun getCityStoreUserList(city_id: Int?, size: Int?, page: Int?): Observable<Response<BaseListResp<PeopleInPlaying>>> = loadRequest(userHandleClient.getCityStoreUserList(city_id, size, page))

    /**
     * Takes the id and pay_type as Strings and yields an OrderInfoEntity inside BaseResp.
     */
    fun getPayData(id: String, pay_type: String): Observable<Response<BaseResp<OrderInfoEntity>>> = loadRequest(userHandleClient.getPayData(id, pay_type))

    fun uploadTicket(bll_id: String, ticket_pic: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.uploadTicket(bll_id, ticket_pic))

    fun cancelBll(orderNo: String): Observable<Response<VoidResp>> = loadRequest(userHandleClient.cancelBll(orderNo))

    fun getBillInfo(bll_id: String): Observable<Response<BaseResp<BillOrderDetail>>> = loadRequest(userHandleClient.getBillInfo(bll_id))

    fun getMusicOrderDetail(orderNo: String): Observable<Response<BaseResp<MusicOrderDetail>>> = loadRequest(userHandleClient.getMusicOrderDetail(orderNo))

    fun getCouponList(offset: String, size: String): Observable<Response<BaseListResp<CouPonEntity>>> = loadRequest(userHandleClient.getCouponList(offset, size))

    /**
     * favoriteNight, favoriteAction and their two delete counterparts take only a Long id and no
     * body, unlike addFavorite and deleteFavorite.
     */
    fun favoriteNight(id: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.favoriteNight(id))

    fun favoriteAction(id: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.favoriteAction(id))

    fun deleteFavoriteAction(id: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.deleteFavoriteAction(id))

    fun deleteFavoriteNight(id: Long): Observable<Response<VoidResp>> = loadRequest(userHandleClient.deleteFavoriteNight(id))

    /**
     * Both filters default to null, so getRandomSign() with no arguments passes null for category
     * and gender.
     */
    fun getRandomSign(category: String? = null, gender: Int? = null): Observable<Response<BaseResp<SignatureEntity>>> = loadRequest(userHandleClient.getRandomSign(category, gender))

    /**
     * This and the next three calls take no arguments, and each yields a plain String inside
     * BaseResp.
     */
    fun getPersonToken(): Observable<Response<BaseResp<String>>> = loadRequest(userHandleClient.getPersonToken())

    fun getHeadToken(): Observable<Response<BaseResp<String>>> = loadRequest(userHandleClient.getHeadToken())

    fun getAddPersonResult(): Observable<Response<BaseResp<String>>> = loadRequest(userHandleClient.getAddPersonResult())

    fun getAvatarResult(): Observable<Response<BaseResp<String>>> = loadRequest(userHandleClient.getAvatarResult())

    fun getNotifySet(): Observable<Response<BaseResp<NotifySetEntity>>> = loadRequest(userHandleClient.getNotifySet())

    /**
     * The settings body is passed unchanged; getNotifySet above returns the stored values as
     * NotifySetEntity.
     */
    fun notifySet(userNoticeSettingCmd: JsonObject): Observable<Response<VoidResp>> = loadRequest(userHandleClient.notifySet(userNoticeSettingCmd))


    /**
     * cmd may be null and is forwarded as-is; cancelLike below takes the same kind of body.
     */
    fun doLike(cmd: JsonObject?): Observable<Response<VoidResp>> = loadRequest(userHandleClient.doLike(cmd))

    /**
     * Items come back as raw JsonObject values rather than a typed entity, so callers must read
     * fields by name.
     */
    fun getDoLike(): Observable<Response<BaseDataListResp<JsonObject>>> = loadRequest(userHandleClient.getDoLike())

    fun cancelLike(cmd: JsonObject?): Observable<Response<VoidResp>> = loadRequest(userHandleClient.cancelLike(cmd))

}
