/*
 * Sends user, account, social, favorite, payment and notice requests to UserLoader observables,
 * subscribes to each one and reports every outcome through a single callback call that carries
 * data, a code and a message. Emitted responses go through a BusinessRespHelper or BaseResponse
 * parser matched to the response's body type. Thrown errors become a fixed message with code 400,
 * 4004 or CODE_UNKNOWN_ERROR, depending on the method. Every subscription is handed to addDispose,
 * so pending requests from all callers share one CompositeDisposable, and onDestroy cancels them
 * all together. The login, registration and profile-update methods chain a getUserInfo request
 * through flatMap and write the token, login data and user info to SharePreferenceUtil before the
 * callback runs. When a loader returns null, no request is made and the callback is never invoked.
 */
package com.alrovio.android.valvavan.net.model

import com.google.gson.JsonObject
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.DisposeOperatorListener
import com.valvavan.csly.net.TokenWithTimeEntity
import com.valvavan.csly.utils.NetUtils
import com.valvavan.timsdk.utils.MD5
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.entity.OrderInfoEntity
import com.alrovio.android.valvavan.entity.PromptCountEntity
import com.alrovio.android.valvavan.entity.RecommendTagEntity
import com.alrovio.android.valvavan.net.api.entity.UserControllerEntity
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.Response
import com.valvavan.csly.net.VoidResp
import com.alrovio.android.valvavan.utils.IMUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import com.valvavan.csly.entity.NotifySetEntity
import java.net.HttpURLConnection

/**
 * Because this is a singleton, the disposable set and the SharePreferenceUtil writes made below
 * are shared by every screen that calls into it.
 */
object UserModel : DisposeOperatorListener {

    /**
     * One set holds the subscriptions of all requests started here. CompositeDisposable.clear
     * disposes every member but leaves the set usable, so requests made after onDestroy are still
     * tracked and can still be cancelled.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun addDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * In RxJava, CompositeDisposable.remove also disposes the subscription it removes, so this
     * cancels the request if it is still running, not just stops tracking it.
     */
    override fun removeDispose(disposable: Disposable) {
        compositeDisposable.remove(disposable)
    }

    /**
     * Cancels every pending request started through this object, not only the calling screen's,
     * because the set is shared; cancelled requests never reach their callbacks.
     */
    fun onDestroy() {
        compositeDisposable.clear()
    }

    /**
     * 上传邀请码
     */
    fun addInvitationCode(code: String, url: String, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        // The entity is serialized to a string and parsed back as a JsonObject for the loader. The
        // !! on the result means a null conversion throws here, in the caller's thread, before any
        // request is made or any callback runs.
        val param = RequestEntity()
        param.invitationCode = code
        param.invitationUrl = url
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(param))

        UserLoader.addInvitationCode(
                data!!
        )?.subscribe({
            // Business-level failures arrive as normal emissions and are interpreted by
            // parseVoidResp. Only a thrown error, such as a network failure, reaches the handler
            // below.
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            // The error handler ignores the throwable and always reports empty-string data, code
            // 400 and the fixed message, whatever went wrong.
            onResponse("", 400, "发生错误")
        })?.also {
            addDispose(it)
        }

    }
    /**
     * 获取邀请码
     */
    fun getInvitationCode(page: Int, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {

        // The page number is forwarded unchanged, and the list response is handled by
        // parseBaseDataListResp rather than parseBaseListResp.
        UserLoader.getInvitationCode(page
        )?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        })?.also {
            addDispose(it)
        }

    }

    /**
     * 获取验证码
     */
    fun sendVerifyCode(phone: String, type: Int, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        val param = RequestEntity()
        param.mobile = phone
        param.type = type
        // The device IP from NetUtils is bound into both the hash input and the signed text, so
        // both must use this same value.
        val ip = NetUtils.getIp(ValvavanApplication.getNewInstance())
        // Seconds since the epoch, not milliseconds. This single reading is reused in the hash
        // input and the signed text, so the two always agree.
        val time = System.currentTimeMillis() / 1000
        // The hash input drops the first character and the last two characters of the phone, then
        // appends ip and time. For "13812345678", substring(1, 9) gives "38123456". The phone
        // needs at least three characters, or substring throws before any request is sent.
        val tempPass = MD5.md5Password(phone.substring(1, phone.length - 2) + ip + time)
        // The four values are joined with '|', for example "13812345678|<ip>|<time>|<hash>". The
        // hash is reused on the next line as the second argument to get3DesString.
        val tempCode = "$phone|$ip|$time|$tempPass"
        param.sign = NetUtils.get3DesString(tempCode, tempPass)
        // The !! here has the same effect as in addInvitationCode: a failed conversion throws in
        // the caller, and the callback is never invoked.
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(param))


        UserLoader.sendVerifyCode(data!!
        )?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
                }, {
                    onResponse("", 400, "发生错误")
                })?.also {
                    addDispose(it)
                }
    }

    /**
     * 登录接口
     */
    fun login(phone: String,loginType:String, secret: String
              , onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        val param = RequestEntity()
        param.mobile = phone
        param.smsVerificationCode = secret
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(param))

        // The login response is kept outside the chain because flatMap replaces the stream with
        // getUserInfo. The final callback and the error branch both read the login result from
        // this variable.
        var baseResp: Response<BaseResp<UserControllerEntity.LoginEntity>>? = null
        UserLoader.login(data!!)
            ?.flatMap {
                // This is an unchecked cast of the emitted response. Success is judged on the
                // business code inside the body, so a null body makes code!! throw, and the chain
                // ends in the error branch.
                baseResp = it as Response<BaseResp<UserControllerEntity.LoginEntity>>?
                val result = baseResp?.body()?.data
                // Only a success code with non-null data stores the token (jwtToken plus the
                // server timestamp), the login data and the phone passed in. Any other result
                // overwrites the stored token with an empty string.
                if (BaseResponse.isSuccessful(baseResp?.body()?.code!!)&&result!=null) {
                    val tempToken = TokenWithTimeEntity(result!!.jwtToken, baseResp!!.body()!!.timestamp)
                    SharePreferenceUtil.setToken(Utils.convertObjectToStr(tempToken))
                    SharePreferenceUtil.setLoginInfo(Utils.convertObjectToStr(result))
                    SharePreferenceUtil.setBindPhone(phone)
                } else {
                    SharePreferenceUtil.setToken("")
                }

                // getUserInfo is requested whether or not the login succeeded, so a failed login
                // still makes a second call before the caller hears back.
                UserLoader.getUserInfo()
            }?.subscribe({

                val tempResult = it?.body()?.data ?: null
                // User info is cached only when it carries an id. Otherwise whatever user info was
                // stored earlier stays in place.
                if (tempResult!=null&&tempResult?.id != null) {
                    SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(tempResult))
                }

                // The caller receives the parsed login response, not the user-info one. A
                // getUserInfo reply without data changes only the cache, never what the callback
                // reports.
                BaseResponse.parserResponse(baseResp!!,onResponse)
            }, {
                // If the login call itself threw, baseResp is still null, so data is null. If only
                // getUserInfo failed, the caller gets the login body together with code 400.
                onResponse(baseResp?.body(), 400, "发生错误")
            })?.also {
                addDispose(it)
            }
    }

    /**
     * 第三方登录
     */
    fun loginByThird(openId: String, loginType: Int, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        val param = RequestEntity()
        param.openId = openId
        param.type = loginType
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(param))

        var baseResp: Response<BaseResp<UserControllerEntity.LoginEntity>>? = null
        UserLoader.loginByThird(data!!)
            ?.flatMap {
                baseResp = it as Response<BaseResp<UserControllerEntity.LoginEntity>>?
                var resultEntity = baseResp!!.body()!!.data
                // Unlike login, success here is judged on the HTTP status code of the response,
                // not on the business code in the body. This path also does not store a bound
                // phone.
                if (BaseResponse.isSuccessful(baseResp!!.code()) && resultEntity != null) {
                    val tempToken = TokenWithTimeEntity(resultEntity!!.jwtToken, baseResp!!.body()!!.timestamp)
                    SharePreferenceUtil.setToken(Utils.convertObjectToStr(tempToken))
                    SharePreferenceUtil.setLoginInfo(Utils.convertObjectToStr(resultEntity))
                } else {
                    SharePreferenceUtil.setToken("")
                }
                // As in login, the profile is fetched even after a failed sign-in. The stored
                // token has already been blanked in that case.
                UserLoader.getUserInfo()
            }?.subscribe({

                val tempResult = it?.body()?.data ?: null
                // Without an id the profile is not cached, but the callback still reports the
                // login result.
                if (tempResult?.id != null) {
                    SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(tempResult))
                }

                BaseResponse.parserResponse(baseResp!!,onResponse)
            }, {
                onResponse(baseResp?.body(), 400, "发生错误")
            })?.also {
                addDispose(it)
            }

    }


    /**
     * 第三方注册
     */
    fun registerByThird(code: String, loginType: Int, head: String,
                        nick: String, phone: String, sex: String,
                        secret: String,
                        onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        // The openId field is filled from the code parameter and the avatar from head, alongside
        // the phone and the SMS code the server needs for registration.
        val param = RequestEntity()
        param.avatar = head
        param.openId = code
        param.type = loginType
        param.nickname = nick
        param.mobile = phone
        param.smsVerificationCode = secret
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(param))

        var baseResp: Response<BaseResp<UserControllerEntity.LoginEntity>>? = null
        UserLoader.registerByThird(data!!)
            ?.flatMap {
                baseResp = it as Response<BaseResp<UserControllerEntity.LoginEntity>>?
                var resultEntity = baseResp!!.body()!!.data
                // This follows the same storage rule as loginByThird: HTTP-level success plus
                // non-null data writes the token and login data, and anything else blanks the
                // token.
                if (BaseResponse.isSuccessful(baseResp!!.code()) && resultEntity != null) {
                    val tempToken = TokenWithTimeEntity(resultEntity!!.jwtToken, baseResp!!.body()!!.timestamp)
                    SharePreferenceUtil.setToken(Utils.convertObjectToStr(tempToken))
                    SharePreferenceUtil.setLoginInfo(Utils.convertObjectToStr(resultEntity))
                } else {
                    SharePreferenceUtil.setToken("")
                }
                UserLoader.getUserInfo()
            }?.subscribe({

                val tempResult = it?.body()?.data ?: null
                if (tempResult?.id != null) {
                    SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(tempResult))
                }

                BaseResponse.parserResponse(baseResp!!,onResponse)
            }, {
                // The error branch carries the registration body when the first call arrived and
                // only the profile call failed; otherwise data is null.
                onResponse(baseResp?.body(), 400, "发生错误")
            })?.also {
                addDispose(it)
            }
    }

    /**
     * 手机号登录/注册
     */
    fun getPhoneNumber(token: String, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        var baseResp: Response<BaseResp<UserControllerEntity.LoginEntity>>? = null
        // The token argument is the only input. The phone number is not supplied by the caller but
        // read back from the response.
        UserLoader.getPhoneNumber(token)
            ?.flatMap {
                baseResp = it as Response<BaseResp<UserControllerEntity.LoginEntity>>?
                if (BaseResponse.isSuccessful(baseResp!!.code())) {
                    val tempToken = TokenWithTimeEntity(
                        baseResp?.body()?.data!!.jwtToken, baseResp!!.body()!!.timestamp
                    )
                    SharePreferenceUtil.setToken(Utils.convertObjectToStr(tempToken))
                    SharePreferenceUtil.setLoginInfo(Utils.convertObjectToStr(baseResp?.body()?.data))
                    // The bound phone comes from the response's mobile field, unlike login, which
                    // stores the phone its caller passed in.
                    SharePreferenceUtil.setBindPhone(baseResp?.body()?.data!!.mobile)
                } else {
                    SharePreferenceUtil.setToken("")
                }
                UserLoader.getUserInfo()
            }?.subscribe({

                val tempResult = it?.body()?.data ?: null
                if (tempResult?.id != null) {
                    SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(tempResult))
                }

                BaseResponse.parserResponse(baseResp!!,onResponse)
            }, {
                // Unlike the other login paths, this error branch always passes null data, even
                // when the first response had already arrived.
                onResponse(null, 400, "发生错误")
            })?.also {
                addDispose(it)
            }
    }

    /**
     * 我以赞助
     */
    fun doLike(sponsorId: Int, awardId: Int, projectId: Int, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        // The three ids are copied into the request body. cancelLike builds the same body for its
        // own endpoint.
        val params = RequestEntity()
        params.sponsorId = sponsorId
        params.awardId = awardId
        params.projectId = projectId
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(params))

        // data is passed without !!, so a null conversion reaches the loader as null instead of
        // throwing here.
        UserLoader.doLike(data
                )?.subscribe({
                    BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {

            // Failures report BaseResponse.CODE_UNKNOWN_ERROR here, not the literal 400 used by
            // most other methods. A caller testing for 400 will not match this case.
            onResponse(null, BaseResponse.CODE_UNKNOWN_ERROR, "发生错误")
        })?.also {
            addDispose(it)
        }
    }

    /**
     * 获取我以赞助
     */
    fun getDoLike(onResponse: (data: Any?, code: Int, msg: String) -> Unit) {

        // This takes no arguments, and the list response is handled by parseBaseDataListResp.
        UserLoader.getDoLike(
                )?.subscribe({
            BusinessRespHelper.parseBaseDataListResp(it, onResponse)
        }, {

            onResponse(null, BaseResponse.CODE_UNKNOWN_ERROR, "发生错误")
        })?.also {
            addDispose(it)
        }
    }

    /**
     * 取消赞助
     */
    fun cancelLike(sponsorId: Int, awardId: Int, projectId: Int, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        val params = RequestEntity()
        params.sponsorId = sponsorId
        params.awardId = awardId
        params.projectId = projectId
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(params))
        // The body is identical to doLike's; only the loader endpoint differs, and errors report
        // CODE_UNKNOWN_ERROR the same way.
        UserLoader.cancelLike(data
        )?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {

            onResponse(null, BaseResponse.CODE_UNKNOWN_ERROR, "发生错误")
        })?.also {
            addDispose(it)
        }
    }

    // Network calls for gravitation data, user info, viewers, addresses and login/logout;
    // each call is subscribed and its result routed to the caller's callback.
    private fun getPhoneNumberError(onResponse: (Any?, Int?, String?) -> Unit, e: Throwable) {
        onResponse("", 400, "发生错误")
    }

    /**
     * This is the error handler getFansOrder passes its throwable to. The throwable is ignored,
     * and the caller always gets empty-string data, 400 and the fixed message.
     */
    private fun getFansOrderError(onResponse: (Any?, Int?, String?) -> Unit, e: Throwable) {
        onResponse("", 400, "发生错误")
    }

    fun getGravitationData(onResponse: (Any?, Int?, String?) -> Unit) {
        // This uses the trailing-lambda form of subscribe: the block after the parentheses is the
        // error consumer, and only thrown errors reach it.
        UserLoader.getGravitation()?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun setGravitation(json: JsonObject, onResponse: (Any?, Int?, String?) -> Unit) {
        // The caller's JsonObject is sent as given, with no conversion step, so the caller builds
        // the whole request body.
        UserLoader.setGravitation(json)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun updateUserInfo(json: JsonObject?, onResponse: (Any?, Int, String) -> Unit) {
        // The update response is kept because flatMap swaps the stream for getUserInfo. The
        // callback reports this response, with its other field set from the refreshed profile.
        var updateUserInfoResponse: Response<VoidResp>? = null
        UserLoader.updateUserInfo(json)?.flatMap {
            updateUserInfoResponse = it
            // The profile is fetched again after every update response, whether the update
            // succeeded or not.
            UserLoader.getUserInfo()
        }?.subscribe({
            val body = it.body()
            val userInfoEntity = body?.data
            // Only a profile with an id refreshes the cache, sets other and updates the IM
            // profile. Otherwise other keeps whatever the server returned.
            if (userInfoEntity != null && userInfoEntity.id != null) {
                SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(userInfoEntity))
                // other becomes 1 when the refetched profile reports complete info and 0
                // otherwise, so completeness can be read from the update result.
                if (userInfoEntity.isCompleteInfo) {
                    updateUserInfoResponse?.body()?.apply {
                        this.other = 1
                    }
                } else {
                    updateUserInfoResponse?.body()?.apply {
                        this.other = 0
                    }
                }
                // The refreshed profile is pushed to IMUtils only after the local cache has been
                // written.
                IMUtils.updateProfile(userInfoEntity)
            }
            // updateUserInfoResponse is always assigned by flatMap before getUserInfo is
            // subscribed, and this handler runs only on getUserInfo's emission.
            BaseResponse.parserResponse(updateUserInfoResponse!!, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun getUserInfo(onResponse: (Any?, Int?, String?) -> Unit) {
        // The current profile is returned to the caller as parsed by parseBaseResp, without
        // touching the cached user info, unlike the login paths.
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

    /**
     * offset and size default to null and are forwarded unchanged, so paging defaults are left to
     * the loader.
     */
    fun getViewerList(offset: Int? = null, size: Int? = null, onResponse: (Any?, Int, String) -> Unit) {
        UserLoader.getViewerList(offset, size)?.subscribe({
            BusinessRespHelper.parseBaseListResp(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun saveViewer(json: JsonObject, onResponse: (Any?, Int?, String?) -> Unit) {
        // This overload sends only the body. The next one also passes viewerId to the loader. Both
        // report through BaseResponse.parserResponse rather than a BusinessRespHelper parser.
        UserLoader.saveViewer(json)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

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
        // The id is sent as a Long. The outcome is parsed by BaseResponse.parserResponse, like the
        // other viewer and address writes.
        UserLoader.deleteViewer(id)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun getAddressList(onResponse: (Any?, Int, String) -> Unit) {
        // The address list is parsed by parseBaseListResp, and its callback takes non-null code
        // and message types, unlike the write methods below.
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
        // The id goes to the loader as a separate argument from the JSON body, and both are
        // forwarded unchanged.
        UserLoader.updateAddress(id, json)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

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

    fun setAddress(
        token: String,
        id: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // id is a String here, unlike deleteAddress's Long, and is forwarded as given.
        UserLoader.setAddress(id)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }) {
            onResponse("", 400, "发生错误")
        }?.apply {
            addDispose(this)
        }
    }

    fun loginOut(token: String, onResponse: (Any?, Int?, String?) -> Unit) {
        // Only the server call is made here. The stored token and user info in SharePreferenceUtil
        // are left as they are.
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
            // Errors are routed through getFansOrderError, which produces the same 400 result as
            // the inline handlers elsewhere.
            getFansOrderError(onResponse, it)
        }?.apply {
            addDispose(this)
        }
    }

    fun getScoreOrder(page: Int?, size: Int?, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // subscribe is called on a non-null observable inside let, so its Disposable is registered
        // with a plain let. A null loader result skips subscription and callback entirely.
        UserLoader.getScoreOrder(page, size)?.let {
            it.subscribe(
                { response ->
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //查询绑定的银行卡
    fun getBankList(token: String, offset: String, size: String, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // Paging values are passed as Strings, and the list is parsed by parseBaseListResp.
        UserLoader.getBankList(offset, size)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //添加用户绑定银行卡
    fun saveBank(
        token: String,
        id: String,
        bank_id: String,
        bank_name: String,
        card_no: String,
        card_name: String,
        card_type: String,
        phone: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // The seven card fields are forwarded positionally in this order. Adding or reordering one
        // means matching the loader's parameter order.
        UserLoader.saveBank(id, bank_id, bank_name, card_no, card_name, card_type, phone)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseVoidResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //删除用户绑定银行卡
    fun deleteBank(
        token: String,
        id: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // The outcome is parsed by BaseResponse.parserResponse, unlike saveBank, which uses
        // parseVoidResp.
        UserLoader.deleteBank(id)?.let {
            it.subscribe(
                { response ->
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //根据卡号查询银行卡信息
    fun getBankCardInfo(
        token: String,
        cardNo: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // Only cardNo is sent. The card details come back through parseBaseResp.
        UserLoader.getBankCardInfo(cardNo)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //查询实名认证情况
    fun getCertification(
        token: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // Takes no request data; the certification state is parsed by parseBaseResp.
        UserLoader.getCertification()?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //实名认证
    fun saveCertification(
        token: String,
        json: JsonObject?,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // The JSON body may be null and is forwarded as is.
        UserLoader.saveCertification(json)?.let {
            it.subscribe(
                { response ->
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //修改手机号
    fun changePhone(
        token: String,
        code: String,
        phone: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // The verification code and new phone are sent, but the stored bound phone in
        // SharePreferenceUtil is not updated here.
        UserLoader.changePhone(code, phone)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseVoidResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //修改密码
    fun changePasswordByPassword(
        token: String,
        newpassword: String,
        oldpassword: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // The new password goes first and the old one second, matching the loader call's argument
        // order.
        UserLoader.changePasswordByPassword(newpassword, oldpassword)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseVoidResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //得到用户的卡列表
    fun getCardList(token: String, offset: String, size: String, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // Same paging form as getBankList: string offset and size, parsed by parseBaseListResp.
        UserLoader.getCardList(offset, size)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //得到所有门店列表
    fun getAllStoreList(token: String, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // Takes no request data; every store comes back in one list.
        UserLoader.getAllStoreList()?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }


    //保存用户门店卡信息
    fun saveCard(
        token: String,
        id: String,
        store_id: String,
        back_pic: String,
        front_pic: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // The ids and both picture values are forwarded in this order, and the reply is parsed by
        // parseVoidResp.
        UserLoader.saveCard(id, store_id, back_pic, front_pic)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseVoidResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //我的粉丝列表
    @JvmOverloads
    fun getMyFansList(offset: Int, size: Int, user_type: Long, keywords: String? = null, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // keywords defaults to null. Because it precedes onResponse, Kotlin callers can omit it by
        // passing the callback as a trailing lambda, and @JvmOverloads gives Java callers an
        // overload without it.
        UserLoader.getMyFansList(offset, size, user_type, keywords)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseDataListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //我的关注列表
    fun getFollowList(offset: Int, size: Int, user_type: Long, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // Forwards to the loader's getFollowsList with the same paging and user_type as the fans
        // list, without keywords.
        UserLoader.getFollowsList(offset, size, user_type)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseDataListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //关注用户，关注数加一
    fun addFans(id: Long, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // The follow count is raised by one in the emission handler, before parsing, so it changes
        // for any response that arrives, whatever its code. Only a thrown error leaves it
        // untouched.
        UserLoader.addFans(id)?.let {
            it.subscribe(
                { response ->
                    ValvavanApplication.addFollowCount(1)
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //取消关注，关注数减一
    fun deleteFans(id: Long, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // The follow count is lowered by one for any arrived response, success or not, mirroring
        // addFans; a thrown error leaves it unchanged.
        UserLoader.deleteFans(id)?.let {
            it.subscribe(
                { response ->
                    ValvavanApplication.addFollowCount(-1)
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    // User-related network calls. Each one subscribes to a loader observable,
    // passes the result to a callback and registers the subscription for disposal.
    private fun deleteFansResponse(
        onResponse: (Any?, Int?, String?) -> Unit,
        response: Response<*>
    ) {
        // This keeps the same order as deleteFans: the count is adjusted first, then the response
        // is parsed.
        ValvavanApplication.addFollowCount(-1)
        BaseResponse.parserResponse(response, onResponse)
    }

    /**
     * The throwable is ignored; the result matches the inline 400 error handlers.
     */
    private fun deleteFansError(
        onResponse: (Any?, Int?, String?) -> Unit,
        e: Throwable
    ) {
        onResponse("", 400, "发生错误")
    }

    fun getFavoriteNightClubList(
        token: String,
        offset: String,
        lat: Double?,
        lon: Double?,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // lat and lon may be null and are forwarded unchanged alongside the offset.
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
        // Favorite lists here use paging with Int page and size. This one is parsed by
        // parseBaseDataListResp, while the neighbouring favorite lists use parseBaseListResp.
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
        onResponse: (Any?, Int, String) -> Unit
    ) {
        // The callback here has non-null code and message types, unlike getFavoriteStrategy's
        // nullable ones.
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
        onResponse: (Any?, Int, String) -> Unit
    ) {
        // This matches getFavoriteGroupList except for the loader endpoint.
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
        // This takes the same page and size form, but with a nullable callback signature.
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
        // The third loader argument is fixed at "2"; callers cannot choose it.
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
        // Errors here report 4004 rather than 400, so callers comparing against 400 will not match
        // a thrown error.
        UserLoader.deleteFavorite(favorite_id, type)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    fun addFavorite(
        favoriteID: Long,
        type: Int,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // The body carries the id as collectionId together with the type. deleteFavorite sends the
        // same pair as plain arguments instead.
        val favorite = RequestEntity().also {
            it.collectionId = favoriteID
            it.type = type
        }
        // The !! throws in the caller if the JSON conversion yields null, before any request is
        // made.
        val jsonFavorite = Utils.convertStrToObject(JsonObject::class.java,Utils.convertObjectToStr(favorite))

        UserLoader.addFavorite(jsonFavorite!!)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            // Like deleteFavorite, a thrown error reports 4004.
            onResponse("", 4004, "发生错误")
        }
        )?.let { addDispose(it) }
    }

    //获取充值信息
    fun getRechargeList(
        token: String,
        onResponse: (Any?, Int?, String?) -> Unit
    ) {
        // The loader's first argument is fixed at "0", the same value Recharge passes.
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
        // amount and scheme_id are forwarded as Strings after the fixed "0"; the reply goes
        // through BaseResponse.parserResponse.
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
        // query_type is forwarded with the paging values, and the list is parsed by
        // parseBaseListResp.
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
        // Only the count is sent, and the outcome goes through BaseResponse.parserResponse.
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
        // Takes no request data; the income data is parsed by parseBaseResp.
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
        // The service list is parsed by parseBaseListResp; errors report 400.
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
        // The bank id and amount are forwarded as Strings, with the outcome parsed by
        // BaseResponse.parserResponse.
        UserLoader.Cashout(bank_id, ymoney)?.subscribe({
            BaseResponse.parserResponse(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        })?.let { addDispose(it) }
    }

    /*
     * Each request's subscription is registered through addDispose, so the listener can cancel calls
     * that are still running. The token parameters are accepted by every method but never sent to
     * UserLoader.
     */
    // 获取门店服务
    fun getStoreService(
        token: String,
        id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // The Consumer wrappers make both lambdas explicit RxJava consumers. let yields the
        // Disposable, which ?.apply(::addDispose) registers, and a null loader result skips both.
        UserLoader.getStoreService(id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // VIP特权列表
    fun getVipList(
        token: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // Errors here report 4004, as in toBuyVip, unlike getStoreService's 400.
        UserLoader.getVipList()?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 购买VIP
    fun toBuyVip(
        token: String,
        id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // The purchase reply is parsed by parseBaseResp, so it carries data rather than only a
        // status.
        UserLoader.toBuyVip(id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 我的订单列表
    fun getMyOrderList(
        page: Int,
        size: Int,
        status: Int? = null,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // status defaults to null, which a Kotlin caller gets by passing the callback as a
        // trailing lambda; null is forwarded to the loader unchanged.
        UserLoader.getMyOrderList(page, size, status)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseDataListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /**
     * 黑名单列表
     */
    fun getBlackList(
        token: String,
        offset: String,
        size: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // Paging is sent as Strings, and the list is parsed by parseBaseDataListResp.
        UserLoader.getBlackList(offset, size)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseDataListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    fun delBlackListByID(
        token: String,
        id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // Removal is parsed by parseVoidResp, and a thrown error reports 4004.
        UserLoader.delBlackListByID(id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseVoidResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /**
     * 个人销售首页数据
     */
    fun getSellHomeInfo(
        token: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // Takes no request data; errors report 4004.
        UserLoader.getSellHomeInfo()?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /**
     * 我的客户
     */
    fun getMyCustomer(
        token: String,
        offset: String,
        size: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // The customer list uses string paging and parseBaseListResp.
        UserLoader.getMyCustomer(offset, size)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /**
     * 管理销售订单列表
     */
    fun getSellOrderList(
        token: String,
        bll_date: String,
        type: String,
        offset: String,
        size: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // bll_date and type are forwarded before the paging values, in the loader's argument
        // order.
        UserLoader.getSellOrderList(bll_date, type, offset, size)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    fun bllConfirm(
        token: String,
        bll_id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // The confirmation is parsed by parseVoidResp, and errors report 4004.
        UserLoader.bllConfirm(bll_id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseVoidResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 即时竞价活动
    fun biddingLive(
        token: String,
        order_date: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // Only the date is sent, and the activities are parsed as a list.
        UserLoader.biddingLive(order_date)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 即时竞价活动桌位
    fun biddingLiveItems(
        token: String,
        activity_id: String,
        desktop_id: String,
        order_date: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // Three identifiers are forwarded in the order activity, desktop, date.
        UserLoader.biddingLiveItems(activity_id, desktop_id, order_date)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 门店分组
    fun storeGroupList(
        token: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // Takes no request data; the groups come back as one list.
        UserLoader.storeGroupList()?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 在线排号
    fun queueLive(
        token: String,
        group_id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // The group id selects which queue list is returned.
        UserLoader.queueLive(group_id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    fun queueConfirm(
        token: String,
        id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // The confirmation is parsed by parseVoidResp, and errors report 4004, like bllConfirm.
        UserLoader.queueConfirm(id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseVoidResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }


    /**
     *  获取站内消息列表
     */
    fun noticeMsg(
        token: String,
        offset: String,
        size: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.noticeMsg(offset, size)?.let {
            it.subscribe(Consumer { response ->
                //拦截body,给一个冗余字段，重新构建id
                val data = response.body()
                // Collects notice items from every list value of the body map, flattened into one
                // list in the map's iteration order.
                var newData: MutableList<UserNoticeModel> = mutableListOf()
                // The body is expected to be a map whose keys are not used. A non-map body,
                // including null, leaves newData empty.
                if (data is Map<*, *>) {
                    for ((_, v) in data) {
                        //这里只有一层key，内容无意义,所以取值
                        if (v is List<*>) {
                            // Each item is re-serialized with Gson and parsed as UserNoticeModel,
                            // turning generic maps into typed models. For example,
                            // {"x":[a,b],"y":[c]} yields [a, b, c].
                            v.forEachIndexed { _, item ->
                                val json = Gson().toJson(item)
                                val itemBean = Gson().fromJson<UserNoticeModel>(
                                    json,
                                    object : TypeToken<UserNoticeModel>() {}.type
                                )
                                // An item that Gson parses as null is skipped; every kept item
                                // gets the same fixed headID.
                                itemBean?.also {
                                    itemBean.headID = "as"
                                    newData.add(itemBean)
                                }
                            }
                        }
                    }
                }
                (data as? Map<String, List<UserNoticeModel>>)?.let {
                    // as? can only check Map at runtime because generics are erased, so the whole
                    // body is round-tripped through Gson to obtain typed lists.
                    val json = Gson().toJson(data)
                    val cacheData = Gson().fromJson<Map<String, List<UserNoticeModel>>>(
                        json,
                        object : TypeToken<Map<String, List<UserNoticeModel>>>() {}.type
                    )

                    // The fallback runs only when flattening kept nothing, for example for a body
                    // {"x":[]}, where newData ends up as that empty value.
                    if (newData.isEmpty() && cacheData.size > 0) {
                        cacheData!!.forEach {
                            // Used only when the first loop built nothing; the empty list is then
                            // replaced with a map value. The cast is unchecked: it depends on Gson
                            // producing a mutable list for this type.
                            newData = it.value as MutableList<UserNoticeModel>
                            // return@forEach ends only this lambda call, not the loop, so every
                            // entry is visited, and the last entry's value is the one left in
                            // newData.
                            return@forEach
                        }
                    }
                }
                // This reports the HTTP status code and message, not a business code, since no
                // BusinessRespHelper parser is applied to this response.
                onResponse(newData, response.code(), response.message())

            }, Consumer {
                // A thrown error, including one raised by the Gson steps above, reports 400 with
                // empty-string data.
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /*
     * Every request below follows one shape: a null Observable from UserLoader returns silently
     * without calling onResponse, and each subscription is registered through addDispose so it can be
     * cancelled with the rest.
     */
    // 通知消息请求成功的处理函数
    private fun noticeMsgSuccess(onResponse: (Any?, Int?, String?) -> Unit, response: Response<BaseList<Notice>>) {
        BusinessRespHelper.parseBaseListResp(response, onResponse)
    }

    // 通知消息请求失败的处理函数
    private fun noticeMsgError(onResponse: (Any?, Int?, String?) -> Unit, e: Throwable) {
        onResponse.invoke("", 400, "发生错误")
    }

    fun getUserNoticeCount(token: String, onResponse: (Any?, Int?, String?) -> Unit) {
        // The explicit type fixes the body as BaseResp<PromptCountEntity>, which is why
        // parseBaseResp is the matching parser.
        val result: Observable<Response<BaseResp<PromptCountEntity>>> =
            UserLoader.getUserNoticeCount()
                ?: return
        result.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            // Failures report 4004 here, while the other notice-record calls below use 400.
            onResponse.invoke("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    // 获取@用户通知记录
    fun getUserNoticeAtInfo(token: String, offset: String, size: String, onResponse: (Any?, Int?, String?) -> Unit) {
        // Each notice-record variant declares a BaseList of its own item type, so each is parsed
        // with parseBaseListResp.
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
        // This has the same shape as getUserNoticeAtInfo, with NoticeCommendInfo items.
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
        // This has the same shape again, with NoticeDataBean items.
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
        // This has the same shape, with Notice items, the type noticeMsgSuccess also accepts.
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
    fun addBlackList(id: Long, type: String, onResponse: (Any?, Int, String) -> Unit) {
        // The callback here has non-null code and message types. The empty body is parsed by
        // parseVoidResp.
        val result: Observable<Response<VoidResp>> =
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
    fun removeBlack(id: Long, type: String, onResponse: (Any?, Int, String) -> Unit) {
        // This takes the same id and type pair as addBlackList, sent to the removal endpoint.
        val result: Observable<Response<VoidResp>> =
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
        // The caller's JsonObject is sent unchanged.
        val result: Observable<Response<VoidResp>> =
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
        // All tags arrive in a single RecommendTagEntity, parsed by parseBaseResp.
        val result: Observable<Response<BaseResp<RecommendTagEntity>>> =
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
        // user_id, user_type and keywords are forwarded as Strings after the paging values.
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
        // This matches getUserFansList without keywords and uses the same item type.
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
        // The arguments go to the loader as city, size, page, the order getStoreUserList also
        // uses, while this method's own parameters take page before size.
        val  result :Observable<Response<BaseList<User>>> = UserLoader.getCityStoreUserList(city_id,size,page)?:return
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
        // id and pay_type are forwarded unchanged, and the order data is parsed by parseBaseResp.
        val result: Observable<Response<BaseResp<OrderInfoEntity>>> =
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
        // The ticket content is forwarded as a String with the bill number.
        val result: Observable<Response<VoidResp>> =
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
        val result: Observable<Response<VoidResp>> =
            UserLoader.cancelBll(orderNo)
                ?: return
        result.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            // The error goes through cancelBllError, which reports
            // HttpURLConnection.HTTP_BAD_REQUEST, that is 400.
            cancelBllError(onResponse, it)
        })?.apply {
            addDispose(this)
        }
    }

    // User network calls that subscribe to a loader observable and pass the result to a callback.
    private fun cancelBllError(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit, it: Throwable) =
        onResponse("", HttpURLConnection.HTTP_BAD_REQUEST, "发生错误")

    /**
     * cancelBllError also handles errors for every method from here through notifySet, so all of
     * them report 400 with empty-string data.
     */
    fun getBillInfo(token: String, bll_id: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getBillInfo(bll_id)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * Takes only the order number; the detail is parsed by parseBaseResp.
     */
    fun getMusicOrderDetail(orderNo: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getMusicOrderDetail(orderNo)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * Uses string paging with parseBaseListResp.
     */
    fun getCouponList(token: String, offset: String, size: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getCouponList(offset, size)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseListResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * This calls the same loader method as getCityStoreUserList, but every argument is nullable
     * and the parameters are already in the loader's order: size before page.
     */
    fun getStoreUserList(cityCode: Int?, size: Int?, page: Int?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getCityStoreUserList(cityCode, size, page)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseListResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * The city code and size may be null and are forwarded as is.
     */
    fun getUserInClub(cityCode: Int?, size: Int?, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getUserInClub(cityCode, size)?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseListResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    /**
     * favoriteNight and deleteFavoriteNight share id type and parser, as do favoriteAction and
     * deleteFavoriteAction.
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
     * The following five getters take no arguments and parse data with parseBaseResp.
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

    /**
     * The settings are parsed by parseBaseResp. notifySet sends a changed NotifySetEntity back.
     */
    fun getNotifySet(onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.getNotifySet()?.let { observable ->
            observable.subscribe({ BusinessRespHelper.parseBaseResp(it, onResponse) },
                { cancelBllError(onResponse, it) })?.let { addDispose(it) }
        }
    }

    fun notifySet(entity: NotifySetEntity, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        // The entity is converted to a JsonObject inline. The !! throws in the caller before
        // subscription if conversion yields null.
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

    /**
     * This is parsed by parseBaseResp, unlike changePasswordByPassword's parseVoidResp, and errors
     * use the literal 400 rather than cancelBllError.
     */
    fun changePassword(code: String, phone: String, secret: String, onResponse: (obj: Any?, code: Int?, msg: String?) -> Unit) {
        UserLoader.changePassword(code, phone, secret)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }
}
