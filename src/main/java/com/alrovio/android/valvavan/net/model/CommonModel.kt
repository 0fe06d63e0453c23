/*
 * Wraps network endpoints as callback-style calls. Each public method asks a loader (mostly
 * CommonLoader, sometimes CircleLoader or UserLoader) for an RxJava Observable and subscribes to
 * it. It passes the success value to one of parseVoidResp, parseBaseResp, parseBaseListResp or
 * parseBaseDataListResp on BusinessRespHelper, which then drives the caller's onResponse; an error
 * emission calls onResponse with an empty payload, code 4004 and a fixed error text instead. Write
 * methods that build a body fill a RequestEntity and convert it to a Gson JsonObject through Utils
 * first. The two upload methods chain a request for upload targets with one raw file request per
 * target. No scheduler is applied here, so onResponse runs on whatever thread the loaders'
 * Observables deliver on.
 */
package com.alrovio.android.valvavan.net.model

import com.google.gson.JsonObject
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.net.BaseModel
import com.valvavan.timsdk.utils.BrandUtil
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.entity.MusicListParams
import com.alrovio.android.valvavan.net.api.entity.NightListParams
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.api.loader.circle.CircleLoader
import com.alrovio.android.valvavan.net.api.loader.common.CommonLoader
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader
import com.alrovio.android.valvavan.utils.Utils
import io.reactivex.Observable
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Declared as an object, so every call in the app goes through this single BaseModel instance and
 * its addDispose.
 */
object CommonModel : BaseModel() {

    fun uploadLocation(
        address: String?,
        code: String?,
        lat: Double?,
        lon: Double?,
        onResponse: (Any, Int, String) -> Unit
    ) {

        // A fresh RequestEntity is filled per call; any of the four nullable arguments is copied
        // into it as null when absent.
        val it = RequestEntity()
        it.address = address
        // Coordinates are narrowed from Double to Float, which keeps about seven significant
        // digits: 104.0657891 is sent as roughly 104.06579.
        it.latitude = lat?.toFloat()
        it.longitude = lon?.toFloat()
        it.cityCode = code
        // The entity is serialized to a JSON string and parsed back into a JsonObject, so the
        // loader receives a Gson tree rather than the entity; every method here that fills a
        // RequestEntity uses the same two-step conversion.
        val requestBody = Utils.convertStrToObject(
            JsonObject::class.java,
            Utils.convertObjectToStr(it)
        )

        // The safe call means a null Observable from the loader skips the request entirely and
        // onResponse is never invoked. Callers cannot count on a callback in that case; the same
        // holds for every ?.let in this object.
        CommonLoader.uploadLocation(requestBody)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                // parseVoidResp is used here and by recordLoseTicket, the four favorite-group add
                // and delete calls, and the group apply, create, accept, delete and exit calls.
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                // Any error emitted by the Observable lands here, whether from the network or
                // thrown inside the chain. The payload is an empty string, and 4004 is the one
                // code every error lambda in this object reports.
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * The optional city code is forwarded unchanged and the reply is parsed as a list.
     */
    fun getCitySimpleList(code: String?, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getCitySimpleList(code)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Takes no arguments and parses with parseBaseResp, unlike getCitySimpleList, which uses the
     * list parser.
     */
    fun getCityList(onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getCityList()?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * cityID may be null and is passed to the loader as is.
     */
    fun getHomeData(cityID: Long?, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getHomeData(cityID)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * With the defaults, it requests page 1 with three items. page and size are nullable, so a
     * caller can also pass null explicitly, and the paged reply goes to parseBaseDataListResp.
     */
    fun getInformation(
        type: Int,
        key: String? = null,
        page: Int? = 1,
        size: Int? = 3,
        onResponse: (Any, Int, String) -> Unit
    ) {
        CommonLoader.getInformation(type, key, page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Detail lookup by a non-null Long id, parsed as one object.
     */
    fun getInformationDetail(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getInformationDetail(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * With the defaults, it requests page 1 with eight items.
     */
    fun getBrand(page: Int? = 1, size: Int? = 8, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getBrand(page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getBrandDetail(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getBrandDetail(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * name defaults to the key home_group and is the only value sent to the loader.
     */
    fun getHomeGroup(name: String = "home_group", onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getHomeGroup(name)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * cityId defaults to null and name to home_activity; both reach the loader in that order.
     */
    fun getHomeAction(
        cityId: Int? = null,
        name: String = "home_activity",
        onResponse: (Any, Int, String) -> Unit
    ) {
        CommonLoader.getHomeAction(cityId, name)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * With the defaults, it requests page 1 with ten items, parsed as a paged list.
     */
    fun getHotChat(page: Int? = 1, size: Int? = 10, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getHotChat(page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * type defaults to 0 and paging to page 1 of 20. The loader method called is getStrategy,
     * whose name differs from this method's.
     */
    fun getStrategyData(type: Int = 0, page: Int? = 1, size: Int? = 20, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getStrategy(type, page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getStrategyDetail(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getStrategyDetail(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Unlike getHomeData, the city id here is a String and the coordinates are non-null Doubles
     * forwarded without narrowing.
     */
    fun getNightHomeData(cityID: String?, lat: Double, lon: Double, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getNightHomeData(cityID,lat,lon)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Routed through CircleLoader rather than CommonLoader; the type string is passed through
     * untouched.
     */
    fun getCircleList(type:String, onResponse: (Any, Int, String) -> Unit) {
        CircleLoader.getCircleList(type)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Routed through UserLoader. page and size have no defaults, so callers must pass them,
     * possibly as null.
     */
    fun getScoreOrder(page: Int?, size: Int?, onResponse: (Any, Int, String) -> Unit) {
        UserLoader.getScoreOrder(page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * cityCode defaults to null, so a call with only id and a callback passes a null city code to
     * the loader.
     */
    fun getBanner(id: Int, cityCode: String? = null, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getBanner(id, cityCode)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getFestivalHomeData(onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getFestivalHomeData()?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * page and size are non-null Ints here, with no defaults.
     */
    fun getHotMusicianData(page: Int, size: Int, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getHotMusician(page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }

    }

    fun getFestivalFansData(page: Int, size: Int, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getFestivalFans(page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Forwards the caller's NightListParams whole and parses the reply as a list, while
     * getMusicListData below uses the paged data-list parser.
     */
    fun getNightListData(params: NightListParams, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getNightListData(params)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getMusicListData(params: MusicListParams, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getMusicListData(params)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * The musician id comes first, then the page values, all non-null.
     */
    fun getMusicianReviewActionData(id: Long, page: Int, size: Int, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getMusicianReviewAction(id, page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * cityCode defaults to 1 but sits before lat and lon, which have no defaults. A caller relying
     * on the default must pass lat and lon by name.
     */
    fun getNightDetail(
        id: Long,
        cityCode: Int? = 1,
        lat: Double?,
        lon: Double?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        CommonLoader.getNightDetail(id, cityCode,lat, lon)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Same parameter shape as getNightDetail, but cityCode defaults to 510100 instead of 1 and the
     * reply is parsed as a list.
     */
    fun getPeopleInPlayingData(
        id: Long,
        cityCode: Int? = 510100,
        lat: Double?,
        lon: Double?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        CommonLoader.getPeopleInPlaying(id, cityCode,lat, lon)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getFestivalDetail(
        id: Long,
        lat: Double?,
        lon: Double?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        CommonLoader.getFestivalDetail(id, lat, lon)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * The four values are passed positionally to the loader with no checks here, so a qty of zero
     * or below is sent as given.
     */
    fun submitFestivalOrder(dateID:String,festivalID:Long,qty:Int,typeID:String,onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.submitFestivalOrder(dateID,festivalID,qty,typeID)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Takes the same identifiers as submitFestivalOrder without the quantity, and parses with
     * parseVoidResp rather than parseBaseResp.
     */
    fun recordLoseTicket(dateID: String, festivalID: Long, typeID: String, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.recordLoseTicket(dateID,festivalID,typeID)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * The JsonObject is built by the caller and forwarded without inspection.
     */
    fun getSaveTicketsInfo(json: JsonObject, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getSaveTicketsInfo(json)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Same pass-through of a caller-built JsonObject as getSaveTicketsInfo.
     */
    fun payMusicOrder(json: JsonObject, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.payMusicOrder(json)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * orderId is a String here, while most detail lookups in this object take Long ids.
     */
    fun confirmMusicOrder(orderId: String,payType: Int, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.confirmMusicOrder(orderId, payType)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getTicketsInfo(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getTicketsInfo(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getNightTicketsInfo(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getNightTicketsInfo(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getFestivalOrderDetail(id: String, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getFestivalOrderDetail(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * The token is supplied by the caller rather than read here, and goes to the loader as the
     * first argument.
     */
    fun getNightOrderDetail(token: String, id: String, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getNightOrderDetail(token, id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * The three nullable Strings are forwarded in the order telephone, memo, userName. Swapping
     * them at a call site would still compile, so pass them by name when changing callers.
     */
    fun confirmNightOrder(
        token: String,
        id: String,
        payType: Int,
        telephone: String?,
        memo: String?,
        userName: String?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        CommonLoader.confirmNightOrder(token, id, payType, telephone, memo, userName)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getClubSeatData(clubId: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getClubSeat(clubId)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Defaults give page 1 of 20 for the club and tab. Unlike most paged calls here, the reply is
     * parsed as a plain list.
     */
    fun getActionList(clubId: Long, tabType: Int, page: Int? = 1, size: Int? = 20, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getActionList(clubId, tabType, page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getNightActionData(activityId: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getNightAction(activityId)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Mirror of wantToAction: same activity id and parser, different loader call.
     */
    fun notWantToAction(activityId: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.notWantToAction(activityId)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun wantToAction(activityId: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.wantToAction(activityId)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    //想去音乐节
    fun musicWantToData(festivalId:Long, status:Int, onResponse: (Any, Int, String) -> Unit) {
        // status is forwarded as given; this object does not restrict it to any set of values.
        CommonLoader.musicWantToGo(festivalId,status)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Forwards the caller's register command unchanged. It differs from purchasableRemind below
     * only in the loader method called.
     */
    fun ticketsToRemind(festivalTicketArrivalRegisterCmd: JsonObject, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.ticketsToRemind(festivalTicketArrivalRegisterCmd)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Sends the caller's JsonObject through CommonLoader.purchasableRemind (pre-sale).
     */
    fun purchasableRemind(festivalTicketReSaleCmd: JsonObject, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.purchasableRemind(festivalTicketReSaleCmd)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    //关注音乐节
    fun musicAddFavoriteData(festivalId:Long, status:Int, onResponse: (Any, Int, String) -> Unit) {
        // status is forwarded unchanged, as in musicWantToData.
        CommonLoader.musicAddFavorite(festivalId,status)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Only the page number is sent; any page size is left to the loader.
     */
    fun myMusicFavoriteList(page: Int, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.myMusicFavoriteList(page)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Same single-page argument as myMusicFavoriteList, for circle favorites.
     */
    fun myCircleFavoriteList(page: Int, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.myCircleFavoriteList(page)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getMusicianDetailData(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getMusicianDetail(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * The add and delete calls for night and music favorite groups all take one id and use the
     * void parser.
     */
    fun addNightFavoriteGroup(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.addNightFavoriteGroup(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun deleteNightFavoriteGroup(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.deleteNightFavoriteGroup(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun addMusicFavoriteGroup(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.addMusicFavoriteGroup(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun deleteMusicFavoriteGroup(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.deleteMusicFavoriteGroup(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Night group detail, while getMusicGroupDetail below is the music counterpart.
     */
    fun getGroupDetail(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getGroupDetail(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getMusicGroupDetail(id: Long, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.getMusicGroupDetail(id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * cityId is a String here, while getMusicGroupData takes an Int and createGroup converts its
     * Int to a String. The nine values reach the loader positionally, in declaration order.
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
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        CommonLoader.getGroupList(clubId,startDate,cityId, groupType,isOrderSeat,memberConsume,memberType,page,size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getMusicGroupData(
        parentId: Long?,
        startDate: Long?,
        cityId: Int?,
        groupType:Int,
        purchased:Int?,
        memberConsume:Int,
        memberType:Int,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // The Observable is bound as it and the success value as response, with the same
        // subscribe, parse and error handling as the rest of the object.
        CommonLoader.getMusicGroupList(parentId,startDate,cityId,groupType,purchased,memberConsume,memberType,page,size)?.let {
            addDispose(it.subscribe({ response ->
                BusinessRespHelper.parseBaseDataListResp(response, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun applyGroup(
        content: String,
        userId: Long,
        nightClubId: Long?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // The applicant's text and user id go into the body, and nightClubId is stored in the
        // entity's groupId field.
        val requestEntity = RequestEntity()
        requestEntity.applyContent = content
        requestEntity.applyUserId = userId
        requestEntity.groupId = nightClubId
        val requestBody = Utils.convertStrToObject(
            JsonObject::class.java,
            Utils.convertObjectToStr(requestEntity)
        )
        CommonLoader.applyGroup(requestBody)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun applyMusicGroup(
        content: String,
        userId: Long,
        nightClubId: Long?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // Builds the same body as applyGroup; only the loader endpoint differs.
        val requestEntity = RequestEntity()
        requestEntity.applyContent = content
        requestEntity.applyUserId = userId
        requestEntity.groupId = nightClubId
        val requestBody = Utils.convertStrToObject(
            JsonObject::class.java,
            Utils.convertObjectToStr(requestEntity)
        )
        CommonLoader.applyMusicGroup(requestBody)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun createGroup(
        title: String,
        content: String?,
        userId: Long,
        clubId: Long?,
        startDate: Long,
        cityId: Int,
        groupType:Int,
        isOrderSeat:Int,
        memberConsume:Int,
        memberType:Int,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // Every argument is copied into one RequestEntity. clubId is stored as parentId, so a null
        // clubId gives a null parentId.
        val requestEntity = RequestEntity()
        // The Int city id becomes its decimal string, for example 42 becomes "42".
        requestEntity.cityCode = cityId.toString()
        requestEntity.title = title
        requestEntity.content = content
        requestEntity.createUserId = userId
        requestEntity.groupType = groupType
        requestEntity.isOrderSeat = isOrderSeat
        requestEntity.memberConsume = memberConsume
        requestEntity.memberType = memberType
        requestEntity.parentId = clubId
        requestEntity.startDate = startDate

        val requestBody = Utils.convertStrToObject(
            JsonObject::class.java,
            Utils.convertObjectToStr(requestEntity)
        )
        CommonLoader.createGroup(requestBody)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun createMusicGroup(
        title: String,
        content: String?,
        userId: Long,
        clubId: Long?,
        startDate: Long,
        cityId: Int,
        groupType:Int,
        purchased:Int,
        memberConsume:Int,
        memberType:Int,
        parentType:Int,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // Differs from createGroup in two ways: purchased is sent instead of isOrderSeat, and
        // parentType goes to the loader as a separate argument rather than in the body.
        val requestEntity = RequestEntity()
        requestEntity.cityCode = cityId.toString()
        requestEntity.title = title
        requestEntity.content = content
        requestEntity.createUserId = userId
        requestEntity.groupType = groupType
        requestEntity.purchased = purchased
        requestEntity.memberConsume = memberConsume
        requestEntity.memberType = memberType
        requestEntity.parentId = clubId
        requestEntity.startDate = startDate

        val requestBody = Utils.convertStrToObject(
            JsonObject::class.java,
            Utils.convertObjectToStr(requestEntity)
        )
        CommonLoader.createMusicGroup(requestBody,parentType)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getGroupMember(
        id: Long,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {

        // page and size are nullable with no defaults; the member reply is parsed as a list.
        CommonLoader.getGroupMember(id, page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getMusicGroupMember(
        id: Long,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {

        CommonLoader.getMusicGroupMember(id, page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getGroupApplyMember(
        id: Long,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {

        // Lists pending applicants rather than members, with the same paging and list parser as
        // getGroupMember.
        CommonLoader.getGroupApplyMember(id, page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getMusicGroupApplyMember(
        id: Long,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {

        CommonLoader.getMusicGroupApplyMember(id, page, size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun acceptGroup(isAccept: Int, id: Long, onResponse: (Any, Int, String) -> Unit) {
        // isAccept is copied into approvalType and id into groupMemberId, so id is sent as a group
        // member id rather than a group id.
        val requestEntity = RequestEntity()
        requestEntity.approvalType = isAccept
        requestEntity.groupMemberId = id
        val requestBody = Utils.convertStrToObject(
            JsonObject::class.java,
            Utils.convertObjectToStr(requestEntity)
        )
        CommonLoader.acceptGroup(requestBody)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun acceptMusicGroup(isAccept: Int, id: Long, onResponse: (Any, Int, String) -> Unit) {
        // Builds the same body as acceptGroup and sends it to the music endpoint.
        val requestEntity = RequestEntity()
        requestEntity.approvalType = isAccept
        requestEntity.groupMemberId = id
        val requestBody = Utils.convertStrToObject(
            JsonObject::class.java,
            Utils.convertObjectToStr(requestEntity)
        )
        CommonLoader.acceptMusicGroup(requestBody)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun deleteGroup(id: Long, type:Int, onResponse: (Any, Int, String) -> Unit) {
        // type is forwarded with the id; exitGroup takes the same pair.
        CommonLoader.deleteGroup(id,type)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun exitGroup(id: Long, type: Int, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.exitGroup(id,type)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseVoidResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Two-step upload. The first response carries an UploadBean with the target URL and content
     * type; the local file at filePath is then sent raw to that URL. onResponse gets the parsed
     * first response only after the second request returns 2xx.
     */
    fun uploadFile(filePath: String, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.uploadFile(filePath)?.let { subscribe ->
            var httpResp:Response<*>? = null
            addDispose(subscribe.flatMap { response ->
                httpResp = response
                val bodyResp = response.body()
                // If data is not an UploadBean, a ClassCastException is thrown inside flatMap and
                // RxJava routes it to the error lambda. A null body or data only leaves the
                // strings empty.
                val uploadBean = bodyResp?.data as UploadBean?
                var uploadUrl = ""
                var contentType = ""
                var fileUrl = ""
                // When the bean is missing, uploadUrl and contentType stay empty and are still
                // passed on to uploadFile2.
                uploadBean?.let {
                    uploadUrl = it.uploadUrl
                    contentType = it.contentType
                    fileUrl = it.fileUrl
                }

                // The File is only referenced here. OkHttp reads the bytes when the body is
                // written, so a missing path surfaces as an error from uploadFile2, not at this
                // line.
                val file = File(filePath)
                // The body's media type comes from the same contentType string that uploadFile2
                // also receives as its own argument.
                val requestBody = RequestBody.create(
                    MediaType.parse(contentType),
                    file
                )
                // isSuccessful covers HTTP 200 to 299. Any other status becomes an IOException
                // such as "upload 403", so the error lambda runs instead of the success one.
                CommonLoader.uploadFile2(uploadUrl,contentType,requestBody)
                    .map { if (!it.isSuccessful) throw java.io.IOException("upload ${it.code()}"); it }
            }.subscribe({
                // httpResp is already set, because flatMap assigned it before the upload could
                // emit. What gets parsed is the first response holding the UploadBean, not the
                // upload's own reply.
                BusinessRespHelper.parseBaseResp(httpResp!!, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * Multi-file version of uploadFile. One request sends all the names and returns a map of
     * targets; flatMap then subscribes to one upload per target, and onResponse fires once the
     * success count reaches files.size.
     */
    fun uploadFiles(files: List<String>, onResponse: (Any, Int, String) -> Unit) {

        // Local to this call, so separate uploadFiles calls keep separate counts.
        var mCount = 0
        val requestEntity = RequestEntity()
        // All paths are sent as filenames. The reply's map keys are later used as local file
        // paths, so each key must match one of these strings.
        requestEntity.filenames = files
        val requestBody = Utils.convertStrToObject(
            JsonObject::class.java,
            Utils.convertObjectToStr(requestEntity)
        )

        var httpResp:Response<*>? = null
        CommonLoader.uploadFiles(requestBody!!)?.let { subscribe ->
            subscribe.flatMap {
                httpResp = it
                val body = it.body()
                // The data is cast to a map from name to UploadBean. A null map throws at the !!
                // below, which inside flatMap is delivered to the error lambda.
                val uploadBeans = body?.data as HashMap<String, UploadBean>?

                val beans = ArrayList<UploadBean>()
                // Each key is written into its bean's filePath, so a key "a.jpg" makes
                // File("a.jpg") the upload source.
                for (next in uploadBeans!!.entries) {
                    val value = next.value
                    value.filePath = next.key
                    beans.add(value)
                }

                // flatMap merges the uploads, so completions arrive in any order and each success
                // emits one item. An empty map emits nothing, so onResponse is not called for
                // success.
                Observable.fromIterable(beans).flatMap { uploadBean ->
                    val mServiceUrl = uploadBean.uploadUrl
                    val mContentType = uploadBean.contentType

                    val file = File(uploadBean.filePath)
                    val requestBody = RequestBody.create(
                        MediaType.parse(mContentType),
                        file
                    )

                    // Same 2xx check as uploadFile. The first failing file raises an IOException,
                    // the merged stream errors, and the remaining uploads are disposed.
                    CommonLoader.uploadFile2(mServiceUrl,mContentType,requestBody)
                        .map { if (!it.isSuccessful) throw java.io.IOException("upload ${it.code()}"); it }
                }
            }.subscribe({
                // report once every file upload has finished
                mCount++
                if (mCount == files.size) {
                    // With three paths, the third success makes mCount 3 and the first response is
                    // parsed. A failure after two successes runs the error lambda instead, so this
                    // branch is never reached.
                    BusinessRespHelper.parseBaseResp(httpResp!!, onResponse)
                }
            }, {
                // Runs at most once even if several uploads fail, because the stream terminates on
                // its first error.
                onResponse("", 4004, "发生错误")
            })
        }

    }

    /**
     * Lists the user's night groups, with nullable page and size, parsed as a list;
     * myMusicGroupList below is the music counterpart.
     */
    fun myNightGroupList(page: Int?, size: Int?, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.myNightGroupList(page,size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun myMusicGroupList(page: Int?, size: Int?, onResponse: (Any, Int, String) -> Unit) {
        CommonLoader.myMusicGroupList(page,size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun getExamineDetail(type: Int, id: Long, onResponse: (Any, Int, String) -> Unit) {

        // type and id are passed to the loader in that order, and the reply is parsed as one
        // object.
        CommonLoader.getExamineDetail(type,id)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it,onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun checkUpdate(version:Int, onResponse: (Any, Int, String) -> Unit) {
        // The checks run top to bottom and the first true one wins, so a device matching several
        // is reported under the earliest. A device matching none sends an empty string.
        var brand = when {
            BrandUtil.isBrandHuawei() -> "huawei"
            BrandUtil.isBrandXiaoMi() -> "xiaomi"
            BrandUtil.isBrandOppo() -> "oppo"
            BrandUtil.isBrandVivo() -> "vivo"
            BrandUtil.isBrandMeizu() -> "meizu"
            else -> ""
        }
        // The numeric version and the brand string are the only inputs sent.
        CommonLoader.checkUpdate(version,brand)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it,onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun checkVip(onResponse: (Any, Int, String) -> Unit) {
        // Takes no arguments; the single parsed object is the whole result.
        CommonLoader.checkVip()?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it,onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * When omitted, lat and lon default to -1 and are sent as such.
     */
    fun searchNight(
        cityCode: String,
        keywords: String,
        lat: Double?=-1.0,
        lon: Double?=-1.0,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {

        // page and size are nullable with no defaults even though lat and lon have them. To leave
        // lat and lon out, pass page and size by name.
        CommonLoader.searchNight(cityCode,keywords,lat,lon,page,size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun searchUser(
        keywords: String,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // Keyword search for users, paged with nullable values and parsed with the data-list
        // parser.
        CommonLoader.searchUser(keywords,page,size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun searchMusician(
        keywords: String,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // Same shape as searchUser, for musicians.
        CommonLoader.searchMusician(keywords,page,size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    fun searchCircle(
        keywords: String,
        page: Int?,
        size: Int?,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // Same shape as searchUser, for circles.
        CommonLoader.searchCircle(keywords,page,size)?.let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseDataListResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }

    /**
     * 综合搜索; location is "lng,lat" (SharePreferenceUtil.locationCsv).
     */
    fun search(
        token: String?,
        keywords: String,
        location: String,
        onResponse: (Any, Int, String) -> Unit
    ) {
        // Uses a plain let instead of ?.let, so CommonLoader.search must return a non-null
        // Observable and this request is always subscribed. The token may be null and is forwarded
        // as is.
        CommonLoader.search(token, keywords, location).let { subscribe ->
            addDispose(subscribe.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 4004, "发生错误")
            }))
        }
    }
}
