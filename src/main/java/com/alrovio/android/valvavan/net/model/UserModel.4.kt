package com.alrovio.android.valvavan.net.model

import com.google.gson.JsonObject
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.net.DisposeOperatorListener
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader
import com.alrovio.android.valvavan.utils.Utils
import retrofit2.Response

// User-related network calls. Each one subscribes to a loader observable,
// passes the result to a callback and registers the subscription for disposal.
object UserModel : DisposeOperatorListener {
    /**
     * This runs as the success handler of a subscription, so the count change and the callback
     * happen on whatever thread the loader delivers on.
     */
    private fun deleteFansResponse(
        onResponse: (Any?, Int?, String?) -> Unit,
        response: Response<*>
    ) {
        // The follow count is decremented before the response is parsed, so it drops by one even
        // when the server rejects the delete.
        ValvavanApplication.addFollowCount(-1)
        BaseResponse.parserResponse(response, onResponse)
    }

    private fun deleteFansError(
        onResponse: (Any?, Int?, String?) -> Unit,
        e: Throwable
    ) {
        // The throwable is discarded; callers only see the fixed 400 code and message, never the
        // cause.
        onResponse("", 400, "发生错误")
    }

    fun getFavoriteNightClubList(
        token: String,
        offset: String,
        lat: Double?,
        lon: Double?,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // The token parameter is ignored; only offset and coordinates reach the loader. If the
        // loader returns null, nothing is subscribed and onResponse is never called.
        UserLoader.getFavoriteNightClubList(offset, lat, lon)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    fun getFavoriteStrategy(
        page: Int,
        size: Int,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.getFavoriteStrategy(page, size)?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    fun getFavoriteGroupList(
        page: Int,
        size: Int,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.getFavoriteGroupList(page, size)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    fun getFavoriteMusicGroupList(
        page: Int,
        size: Int,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.getFavoriteMusicGroupList(page, size)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        }
        )?.let { addDispose(it) }
    }


    fun getFavoriteNightAction(
        page: Int,
        size: Int,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.getFavoriteNightAction(page, size)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    fun getFavoriteCircleList(
        token: String,
        offset: String,
        size: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // The token parameter is ignored, and the third argument is always "2" whatever the caller
        // passes.
        UserLoader.getFavoriteCircleList(offset, size, "2")?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    fun deleteFavorite(
        favorite_id: Long,
        type: Int,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.deleteFavorite(favorite_id, type)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            // Favorite add and delete report network failures as 4004 rather than the 400 used by
            // the other calls, so callers checking for 400 will not match these.
            onResponse("", 4004, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    fun addFavorite(
        favoriteID: Long,
        type: Int,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        val favorite = RequestEntity().also {
            it.collectionId = favoriteID
            it.type = type
        }
        // The request entity goes through a string round trip to become a JsonObject, so the body
        // carries the entity's serialized field names.
        val jsonFavorite = Utils.convertStrToObject(JsonObject::class.java,Utils.convertObjectToStr(favorite))

        // The !! throws a NullPointerException before any request is made if the conversion
        // returns null, and onResponse is never called.
        UserLoader.addFavorite(jsonFavorite!!)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    //获取充值信息
    fun getRechargeList(
        token: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // The token parameter is ignored, and the loader always receives "0".
        UserLoader.getRechargeList("0")
            ?.subscribe({
                BusinessRespHelper.parseBaseResp(it, onResponse)
            }, {
                onResponse("", 400, "发生错误")
            })?.let { addDispose(it) }
    }

    //充值
    fun Recharge(
        token: String,
        amount: String,
        scheme_id: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // The token parameter is ignored, and "0" is always sent as the first argument. This call
        // parses with BaseResponse rather than BusinessRespHelper, so its callback shape may
        // differ from the list and data calls.
        UserLoader.Recharge("0", amount, scheme_id)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        })?.let { addDispose(it) }
    }

    //获取Ymoney明细
    fun getMyYmoneyList(
        token: String,
        offset: String,
        size: String,
        query_type: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.getMyYmoneyList(offset, size, query_type)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        },
            {
                onResponse("", 400, "发生错误")
            }
        )?.let { addDispose(it) }
    }

    //兑换
    fun Exchange(
        token: String,
        ycount: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // The token parameter is ignored; only the ycount value is sent.
        UserLoader.Exchange(ycount)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        })
            ?.let { addDispose(it) }
    }

    //获取收益
    fun getUserIncome(
        token: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.getUserIncome()?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        })?.let { addDispose(it) }
    }

    //获取商家提供服务列表
    fun getMyStoreServiceList(
        token: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.getMyStoreServiceList()?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse("" , 400, "发生错误")
        })?.let { addDispose(it) }
    }

    //提现
    fun Cashout(
        token: String,
        bank_id: String,
        ymoney: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // The token parameter is ignored; only the bank id and amount are sent.
        UserLoader.Cashout(bank_id, ymoney)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        })?.let { addDispose(it) }
    }

}
