package com.alrovio.android.valvavan.net.model

import com.google.gson.JsonObject
import com.valvavan.csly.net.DisposeOperatorListener
import com.valvavan.csly.net.VoidResp
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils

import retrofit2.Response

// Network calls for gravitation data, user info, viewers, addresses and login/logout;
// each call is subscribed and its result routed to the caller's callback.
object UserModel : DisposeOperatorListener {

    /**
     * The throwable is ignored, and the caller gets the same empty-data, 400 result as every other
     * failure path in this object.
     */
    private fun getPhoneNumberError(onResponse: (Any?, Int?, String?) -> Unit, e: Throwable) {
        onResponse("", 400, "发生错误")
    }

    fun getGravitationData(onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.getGravitation()?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun setGravitation(json: JsonObject, onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.setGravitation(json)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun updateUserInfo(json: JsonObject?, onResponse: (Any?, Int?, String?) -> Unit) {
        var updateUserInfoResponse: Response<VoidResp>? = null
        // Chains the two requests: the update response is kept aside, then the fresh profile is
        // fetched, so one callback reports both.
        UserLoader.updateUserInfo(json)?.flatMap {
            updateUserInfoResponse = it
            UserLoader.getUserInfo()
        }?.subscribe({
            val body = it.body()
            val userInfoEntity = body?.data
            // Local storage and the IM profile are refreshed only when the fetched profile has an
            // id. A missing body or id skips both, but the update result is still reported.
            if (userInfoEntity != null && userInfoEntity.id != null) {
                SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(userInfoEntity))
                // Sets "other" on the update response to 1 for a complete profile and 0 otherwise,
                // so the caller learns the completion state from the same callback.
                if (userInfoEntity.isCompleteInfo) {
                    updateUserInfoResponse?.body()?.apply {
                        this.other = 1
                    }
                } else {
                    updateUserInfoResponse?.body()?.apply {
                        this.other = 0
                    }
                }
                IMUtils.updateProfile(userInfoEntity)
            }
            // Runs only after updateUserInfo succeeded and getUserInfo was then subscribed, so the
            // stored response is set by this point. The callback gets the update call's result,
            // not the profile.
            BaseResponse.parserResponse(updateUserInfoResponse!!, onResponse)
        }) {
            // Any failure in either request lands here, even when the update itself went through
            // but the profile fetch failed.
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun getUserInfo(onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.getUserInfo()?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun getRandomUserInfo(onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.getRandomUserInfo()?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun getViewerList(onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.getViewerList()?.subscribe({
            // List endpoints are parsed with the list helper, and single-object endpoints use
            // parseBaseResp.
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun saveViewer(json: JsonObject, onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.saveViewer(json)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    /**
     * This overload sends the viewer id together with the JSON body. The single-argument version
     * sends only the body.
     */
    fun saveViewer(json: JsonObject, viewerId: Long, onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.saveViewer(json, viewerId)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun deleteViewer(id: Long, onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.deleteViewer(id)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun getAddressList(onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.getAddressList()?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun saveAddress(
        json: JsonObject?,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.saveAddress(json)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun updateAddress(
        id: Long, json: JsonObject?,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.updateAddress(id, json)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    /**
     * The token is not passed on to the request.
     */
    fun deleteAddress(
        token: String,
        id: Long,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.deleteAddress(id)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    /**
     * The token is not used, and the id is passed as a String, unlike deleteAddress and
     * updateAddress, which take a Long.
     */
    fun setAddress(
        token: String,
        id: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        UserLoader.setAddress(id)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    /**
     * The token is not passed to the logout request.
     */
    fun loginOut(token: String, onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.loginOut()?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun getFansOrder(onResponse: (Any?, Int?, String?) -> Unit) {
        UserLoader.getFansOrder()?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            getFansOrderError(onResponse, it)
        }?.apply {
            addDispose(this)
        }
    }
}
