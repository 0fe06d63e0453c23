package com.alrovio.android.valvavan.net.model

import com.google.gson.JsonObject
import com.valvavan.csly.entity.NotifySetEntity
import com.valvavan.csly.net.DisposeOperatorListener
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader
import com.alrovio.android.valvavan.utils.Utils
import io.reactivex.disposables.Disposable
import java.net.HttpURLConnection

// User network calls that subscribe to a loader observable and pass the result to a callback.
object UserModel : DisposeOperatorListener {

    /**
     * Every failure gives the same result: an empty string as obj, HTTP 400 as code and a fixed
     * message. The throwable is never inspected, so callers cannot tell a network failure from a
     * parsing failure.
     */
    private fun cancelBllError(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit, it: Throwable) =
        onResponse("", HttpURLConnection.HTTP_BAD_REQUEST, "发生错误")

    fun getBillInfo(token: String, bll_id: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        // If the loader returns null, no request is made and onResponse is never called, so
        // callers must not rely on always getting a callback. The subscription is handed to
        // addDispose so it can be disposed together with the others.
        UserLoader.getBillInfo(bll_id)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * Each call keeps the same order: build the observable, subscribe with a parser and the shared
     * error handler, then register the disposable.
     */
    fun getMusicOrderDetail(orderNo: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getMusicOrderDetail(orderNo)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * List endpoints go through parseBaseListResp. Offset and size are forwarded as strings
     * exactly as given.
     */
    fun getCouponList(token: String, offset: String, size: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getCouponList(offset, size)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseListResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * The nullable city code, size and page are passed to the loader unchanged. What happens with
     * null values is left to the loader.
     */
    fun getStoreUserList(cityCode: Int?, size: Int?, page: Int?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getCityStoreUserList(cityCode, size, page)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseListResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun getUserInClub(cityCode: Int?, size: Int?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getUserInClub(cityCode, size)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseListResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * Favorite add and delete calls use parseVoidResp because they report only success or failure,
     * with no payload.
     */
    fun favoriteNight(id: Long, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.favoriteNight(id)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseVoidResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun favoriteAction(id: Long, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.favoriteAction(id)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseVoidResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun deleteFavoriteAction(id: Long, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.deleteFavoriteAction(id)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseVoidResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun deleteFavoriteNight(id: Long, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.deleteFavoriteNight(id)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseVoidResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * Single-object responses go through parseBaseResp. The same pattern is used by the token and
     * result getters below.
     */
    fun getRandomSign(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getRandomSign()?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun getPersonToken(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getPersonToken()?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun getHeadToken(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getHeadToken()?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun getAddPersonResult(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getAddPersonResult()?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun getAvatarResult(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getAvatarResult()?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun getNotifySet(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getNotifySet()?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun notifySet(entity: NotifySetEntity, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        // The entity is serialized to a string and parsed back into a JsonObject to build the
        // request body. The !! throws at once if that conversion gives null; this happens before
        // any request, and onResponse is not called.
        UserLoader.notifySet(
            Utils.convertStrToObject(
                JsonObject::class.java,
                Utils.convertObjectToStr(entity)
            )!!
        )?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseVoidResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    override fun removeDispose(disposable: Disposable) {
    }

    fun changePassword(code: String, phone: String, secret: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
    }
}
