package com.alrovio.android.valvavan.net.model

import com.google.gson.JsonObject
import com.valvavan.csly.net.DisposeOperatorListener
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader
import io.reactivex.Observable
import retrofit2.Response

/**
 * Every request below follows one shape: a null Observable from UserLoader returns silently
 * without calling onResponse, and each subscription is registered through addDispose so it can be
 * cancelled with the rest.
 */
object UserModel : DisposeOperatorListener {

    // 通知消息请求成功的处理函数
    private fun noticeMsgSuccess(onResponse: (Any?, Int?, String?) -> Unit, response: Response<BaseList<Notice>>) {
        // Kept for Notice list responses; parsing is delegated so the callback receives the same
        // data, code and message shape as the list requests below.
        BusinessRespHelper.parseBaseListResp(response, onResponse)
    }

    // 通知消息请求失败的处理函数
    private fun noticeMsgError(onResponse: (Any?, Int?, String?) -> Unit, e: Throwable) {
        // The Throwable is discarded; callers only ever see the fixed code 400 and message, never
        // the underlying cause.
        onResponse.invoke("", 400, "发生错误")
    }

    /**
     * The token argument is never read; UserLoader.getUserNoticeCount takes no parameters.
     */
    fun getUserNoticeCount(token: String, onResponse: (Any?, Int?, String?) -> Unit) {
        // If the loader yields null, the method returns before subscribing, so the caller's
        // onResponse is never invoked and any loading state it set stays pending.
        val result: Observable<Response<JsonObject>> =
            UserLoader.getUserNoticeCount()
                ?: return
        // Success and failure each call onResponse exactly once per emitted response; a network or
        // parse error goes to the second lambda instead of parseBaseResp.
        result.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            // This failure path reports code 4004, while every other method in this object reports
            // 400 for the same kind of error.
            onResponse.invoke("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 获取@用户通知记录
    fun getUserNoticeAtInfo(token: String, offset: String, size: String, onResponse: (Any?, Int?, String?) -> Unit) {
        // offset and size are passed through as strings unchanged; token is accepted but not
        // forwarded to the loader.
        val result: Observable<Response<BaseList<NoticeAtInfo>>> =
            UserLoader.getUserNoticeAtInfo(offset, size)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 获取推荐用户通知记录
    fun getUserNoticeCommendInfo(token: String, offset: String, size: String, onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<BaseList<NoticeCommendInfo>>> =
            UserLoader.getUserNoticeCommendInfo(offset, size)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 获取通用通知记录
    fun getUserNoticeCommonInfo(token: String, offset: String, size: String, onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<BaseList<NoticeDataBean>>> =
            UserLoader.getUserNoticeCommonInfo(offset, size)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 查询当前用户通知记录
    fun getUserNoticeMsg(token: String, offset: String, size: String, onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<BaseList<Notice>>> =
            UserLoader.getUserNoticeMsg(offset, size)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 添加黑名单
    fun addBlackList(id: Long, type: String, onResponse: (Any?, Int?, String?) -> Unit) {
        // Blacklist changes return no payload, so parseVoidResp is used and only the status code
        // and message matter to the caller.
        val result: Observable<Response<JsonObject>> =
            UserLoader.addBlackList(id, type)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 移除用户
    fun removeBlack(id: Long, type: String, onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<JsonObject>> =
            UserLoader.removeBlack(id, type)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 添加发烧推荐用户
    fun addRecommendTag(json: JsonObject, onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<JsonObject>> =
            UserLoader.addRecommendTag(json)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 获取所有发烧推荐
    fun getRecommendTags(onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<JsonObject>> =
            UserLoader.getRecommendTags()
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 获取粉丝列表
    fun getUserFansList(token: String, offset: String, size: String,
                        user_id:String, user_type: String, keywords:String, onResponse: (Any?, Int?, String?) -> Unit) {
        // keywords is forwarded only for the fans list; the follow list below takes the same
        // paging and user fields without it.
        val result: Observable<Response<BaseList<UserFansFollowListBean>>> =
            UserLoader.getUserFansList(offset, size, user_id, user_type, keywords)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 获取关注列表
    fun getUserFollowList(token: String, offset: String, size: String, user_id: String, user_type: String, onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<BaseList<UserFansFollowListBean>>> =
            UserLoader.getUserFollowList(offset, size, user_id, user_type)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * 获取城市对应的用户列表
     */
    fun getCityStoreUserList(city_id:Int, page:Int,size:Int, onResponse: (Any?, Int?, String?) -> Unit) {
        // Paging here uses integer page and size rather than the string offset and size used by
        // the notice and fans requests.
        val  result :Observable<Response<BaseList<User>>> = UserLoader.getCityStoreUserList(city_id,page,size)?:return
        result.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * 获取支付数据
     * @param id 参数id
     * @param pay_type 支付类型
     */
    fun getPayData(id:String, pay_type:String, onResponse: (Any?, Int?, String?) -> Unit) {
        // The result is parsed with parseBaseResp, so the pay data is delivered as the response
        // body rather than discarded as in the void calls.
        val result: Observable<Response<JsonObject>> =
            UserLoader.getPayData(id, pay_type)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * 上传门票
     * @param bll_id 账单号
     * @param ticket_pic 门票内容
     */
    fun uploadTicket(bll_id:String, ticket_pic:String, onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<JsonObject>> =
            UserLoader.uploadTicket(bll_id, ticket_pic)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse.invoke("", 400, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * 取消订单
     * @param orderNo 账单号
     */
    fun cancelBll(orderNo:String, onResponse: (Any?, Int?, String?) -> Unit) {
        val result: Observable<Response<JsonObject>> =
            UserLoader.cancelBll(orderNo)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            // Unlike every other method here, which reports code 400 with a fixed message, the
            // error path here hands the Throwable itself to cancelBllError.
            cancelBllError(onResponse, it)
        })?.apply {
            addDispose(this)
        }
    }

}
