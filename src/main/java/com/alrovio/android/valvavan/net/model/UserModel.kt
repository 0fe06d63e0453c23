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
import com.alrovio.android.valvavan.net.api.entity.UserControllerEntity
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.Response

object UserModel : DisposeOperatorListener {

    private val compositeDisposable = CompositeDisposable()

    override fun addDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun onDestroy() {
        compositeDisposable.clear()
    }

    /**
     * 上传邀请码
     */
    fun addInvitationCode(code: String, url: String, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        val param = RequestEntity()
        param.invitationCode = code
        param.invitationUrl = url
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(param))

        UserLoader.addInvitationCode(
                data!!
        )?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 400, "发生错误")
        })?.also {
            addDispose(it)
        }

    }
    /**
     * 获取邀请码
     */
    fun getInvitationCode(page: Int, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {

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
        val ip = NetUtils.getIp(ValvavanApplication.getNewInstance())
        val time = System.currentTimeMillis() / 1000
        val tempPass = MD5.md5Password(phone.substring(1, phone.length - 2) + ip + time)
        val tempCode = "$phone|$ip|$time|$tempPass"
        param.sign = NetUtils.get3DesString(tempCode, tempPass)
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

        var baseResp: Response<BaseResp<UserControllerEntity.LoginEntity>>? = null
        UserLoader.login(data!!)
            ?.flatMap {
                baseResp = it as Response<BaseResp<UserControllerEntity.LoginEntity>>?
                val result = baseResp?.body()?.data
                if (BaseResponse.isSuccessful(baseResp?.body()?.code!!)&&result!=null) {
                    val tempToken = TokenWithTimeEntity(result!!.jwtToken, baseResp!!.body()!!.timestamp)
                    SharePreferenceUtil.setToken(Utils.convertObjectToStr(tempToken))
                    SharePreferenceUtil.setLoginInfo(Utils.convertObjectToStr(result))
                    SharePreferenceUtil.setBindPhone(phone)
                } else {
                    SharePreferenceUtil.setToken("")
                }

                UserLoader.getUserInfo()
            }?.subscribe({

                val tempResult = it?.body()?.data ?: null
                if (tempResult!=null&&tempResult?.id != null) {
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
        UserLoader.getPhoneNumber(token)
            ?.flatMap {
                baseResp = it as Response<BaseResp<UserControllerEntity.LoginEntity>>?
                if (BaseResponse.isSuccessful(baseResp!!.code())) {
                    val tempToken = TokenWithTimeEntity(
                        baseResp?.body()?.data!!.jwtToken, baseResp!!.body()!!.timestamp
                    )
                    SharePreferenceUtil.setToken(Utils.convertObjectToStr(tempToken))
                    SharePreferenceUtil.setLoginInfo(Utils.convertObjectToStr(baseResp?.body()?.data))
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
                onResponse(null, 400, "发生错误")
            })?.also {
                addDispose(it)
            }
    }

    /**
     * 我以赞助
     */
    fun doLike(sponsorId: Int, awardId: Int, projectId: Int, onResponse: (data: Any?, code: Int, msg: String) -> Unit) {
        val params = RequestEntity()
        params.sponsorId = sponsorId
        params.awardId = awardId
        params.projectId = projectId
        val data = Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(params))

        UserLoader.doLike(data
                )?.subscribe({
                    BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {

            onResponse(null, BaseResponse.CODE_UNKNOWN_ERROR, "发生错误")
        })?.also {
            addDispose(it)
        }
    }

    /**
     * 获取我以赞助
     */
    fun getDoLike(onResponse: (data: Any?, code: Int, msg: String) -> Unit) {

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
        UserLoader.cancelLike(data
        )?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {

            onResponse(null, BaseResponse.CODE_UNKNOWN_ERROR, "发生错误")
        })?.also {
            addDispose(it)
        }
    }

}
