/*
 * Runs the SMS-code login screen and its alternatives: phone plus SMS code, a switch to password
 * login over EventBus, and third-party login through UMShareAPI. onActivityCreated wires every
 * click handler once the view exists. sendSmsCode and authCodeLogin call UserModel and report
 * results through toasts. loginByThird either opens BindPhoneAty when the account has no mobile or
 * falls through to loginResult, the success path shared with authCodeLogin, which stores session
 * data and opens the next screen. Each click handler first drops rapid repeat taps through
 * BaseClickUtils.isFastClick.
 */
package com.alrovio.android.valvavan.page.login

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.valvavan.csly.event.LoginModel
import com.valvavan.csly.event.SwitchLoginEvent
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.tencent.uikit.utils.ToastUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alrovio.android.valvavan.MainActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.settings.BindPhoneAty
import com.alrovio.android.valvavan.activity.settings.PerfectInfoActivity
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.UserControllerEntity
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.CaptchaGenFactory
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.widget.OneMinuteDownBtn
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity

import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * Declares no fields of its own; the state it needs lives in views looked up by id, in locals
 * captured by the listeners in onActivityCreated, or in SharePreferenceUtil.
 */
class AuthCodeLoginFrag : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Passes false so the view is returned unattached, leaving the fragment manager to add it
        // to container.
        return inflater.inflate(R.layout.fragment_auth_code_login, container, false);
    }

    /**
     * Runs after onCreateView has returned the layout, so every requireView() lookup below finds
     * the inflated views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.captcha_view).let {
            // count and captchaC are locals captured by the listeners below, so they start fresh
            // each time onActivityCreated runs.
            var count = 0;
            // genCaptcha both draws into the image view and returns the value that SMS requests
            // later use as their captcha argument.
            var captchaC = CaptchaGenFactory.genCaptcha(it)
            it.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                // Tapping the image draws a new captcha and replaces captchaC, so the next SMS
                // request uses the latest value.
                captchaC = CaptchaGenFactory.genCaptcha(requireView().findViewById<ImageView>(R.id.captcha_view))
            }
            // The SMS button validates the phone number first, then requests a code; the countdown
            // itself is started only in sendSmsCode's success callback.
            requireView().findViewById<OneMinuteDownBtn>(R.id.count_down).setOnClickListener { btn ->
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                // isPhoneNum checks length only, so "1234567890a" passes while the ten-character
                // "1380013800" fails with a toast.
                if (!isPhoneNum(requireView()!!.findViewById<AppCompatEditText>(R.id.auth_code_phone_input).text.toString())){
                    activity?.let { it1 -> ToastUtils.showMsg(it1, "手机号格式错误") }
                    return@setOnClickListener
                }
                (btn as? OneMinuteDownBtn)?.let { downBtn ->
                    var captcha = captchaC.toString().lowercase(Locale.getDefault())
                    // With needCaptcha false, sendSmsCode skips its comparison with the
                    // captcha_content field; the lowercased value is still passed along.
                    sendSmsCode(false, captcha)
                    count++
                }
            }
        }
        // Checks run in order, and the first failure shows a toast and leaves the whole listener
        // through the label: phone present, phone of 11 characters, code present, agreement
        // checked.
        requireView().findViewById<Button>(R.id.auth_login).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            // text?.toString() yields null when the Editable is null, and isNullOrEmpty treats
            // that the same as an empty string.
            requireView().findViewById<AppCompatEditText>(R.id.auth_code_phone_input).text?.toString().let {string ->
                if (string.isNullOrEmpty()){
                    activity?.let { activity -> ToastUtils.showMsg(activity, "请填写手机号") }
                    return@setOnClickListener
                }
                if (!isPhoneNum(requireView()!!.findViewById<AppCompatEditText>(R.id.auth_code_phone_input).text.toString())){
                    activity?.let { it1 -> ToastUtils.showMsg(it1, "手机号格式错误") }
                    return@setOnClickListener
                }
            }
            requireView().findViewById<AppCompatEditText>(R.id.auth_code).text?.toString().let {string ->
                if (string.isNullOrEmpty()){
                    activity?.let { activity -> ToastUtils.showMsg(activity, "请填验证码") }
                    return@setOnClickListener
                }
            }
            // The same agreement checkbox also gates all three third-party login buttons.
            if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                activity?.let { ToastUtils.showMsg(it, "请阅读并同意协议") }
                return@setOnClickListener
            }
            authCodeLogin()
        }

        // Navigates by posting SwitchLoginEvent(LoginModel.PHONE_NUM_LOGIN) on EventBus rather
        // than by changing screens here, so whatever is subscribed to that event performs the
        // switch.
        requireView().findViewById<TextView>(R.id.pwd_login).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            EventBus.getDefault().post(SwitchLoginEvent(LoginModel.PHONE_NUM_LOGIN))
        }

        // The offsets 9–15 and 16–29 index into this string with an exclusive end, so 9..15 covers
        // six characters; if the text changes, the offsets must change too, or setSpan throws
        // IndexOutOfBoundsException when an end passes the length.
        val reminder = getString(R.string.login_permit_tip2)
        val spannableString: SpannableString = SpannableString(reminder)
        spannableString.setSpan(object : NoLineClickableSpan() {
            override fun onClick(widget: View) {
                if (BaseClickUtils.isFastClick()) return
                (widget as? TextView)?.let {
                    // A transparent highlight hides the tint LinkMovementMethod draws behind a
                    // tapped link.
                    it.highlightColor = (resources.getColor(R.color.transparent))
                    activity?.let { it1 -> X5BrowserActivity.toOpenNewPage(it1, ConstantJumpUrl.AGREEMENT_URL) }
                }
            }
        }, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            object : NoLineClickableSpan() {
                override fun onClick(widget: View) {
                    if (BaseClickUtils.isFastClick()) return
                    (widget as? TextView)?.let {
                        it.highlightColor = (resources.getColor(R.color.transparent))
                        activity?.let { it1 -> X5BrowserActivity.toOpenNewPage(it1, ConstantJumpUrl.PRIVACY_URL) }
                    }
                }
            },
            16,
            29,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The colour spans reuse the clickable spans' ranges so that both links are drawn in
        // R.color.t9.
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.t9, null)), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.t9, null)), 16, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.permit_tip).text = spannableString
        // Without LinkMovementMethod the TextView never dispatches taps to the spans' onClick.
        requireView().findViewById<TextView>(R.id.permit_tip).movementMethod = LinkMovementMethod.getInstance()

        // Checks order here: client installed, then agreement, then a progress dialog and the
        // platform info request; only after both checks pass is anything sent.
        requireView().findViewById<AppCompatImageView>(R.id.iv_wechat).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            val mShareAPI = UMShareAPI.get(activity)
            val isInstall = mShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)
            if (!isInstall) {
                activity?.let { it1 -> ToastUtils.showMsg(it1, "请先安装微信客户端") }
                return@setOnClickListener
            }
            if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                activity?.let { ToastUtils.showMsg(it, "请阅读并同意协议") }
                return@setOnClickListener
            }
            // The dialog is dismissed by onError, by onCancel, or by the response callback inside
            // loginByThird.
            showProgressDialog(activity)
            mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    data?.run {
                        get("uid")?.let {
                            // Runs only when the platform returns a uid; type 1 marks this WEIXIN
                            // path and is forwarded to the server and to BindPhoneAty.
                            loginByThird(it, 1, get("iconurl")!!, get("name")!!, get("gender")!!)
                        }
                    }
                }

                override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
                    dismissProgressDialog()
                    LogUtils.e("onError", "onerror code $i msg ${throwable?.message}")
                }

                override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
                    dismissProgressDialog()
                }

                override fun onStart(share_media: SHARE_MEDIA?) {}
            })
        }

        // Same flow as the WEIXIN button with SHARE_MEDIA.SINA and type 3, except that no progress
        // dialog is shown and errors and cancels produce no feedback.
        requireView().findViewById<AppCompatImageView>(R.id.iv_weibo).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            val mShareAPI = UMShareAPI.get(activity)
            val isInstall = mShareAPI.isInstall(activity, SHARE_MEDIA.SINA)
            if (!isInstall) {
                activity?.let { it1 -> ToastUtils.showMsg(it1, "请先安装微博客户端") }
                return@setOnClickListener
            }
            if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                activity?.let { ToastUtils.showMsg(it, "请阅读并同意协议") }
                return@setOnClickListener
            }
            mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.SINA, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    data?.run {
                        get("uid")?.let {
                            loginByThird(it, 3, get("iconurl")!!, get("name")!!, get("gender")!!)
                        }
                    }
                }

                override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {}

                override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {}

                override fun onStart(share_media: SHARE_MEDIA?) {}
            })
        }

        // Same flow as the SINA button with SHARE_MEDIA.QQ and type 2.
        requireView().findViewById<AppCompatImageView>(R.id.iv_qq).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            val mShareAPI = UMShareAPI.get(activity)
            val isInstall = mShareAPI.isInstall(activity, SHARE_MEDIA.QQ)
            if (!isInstall) {
                activity?.let { it1 -> ToastUtils.showMsg(it1, "请先安装QQ客户端") }
                return@setOnClickListener
            }
            if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                activity?.let { ToastUtils.showMsg(it, "请阅读并同意协议") }
                return@setOnClickListener
            }
            mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    data?.run {
                        get("uid")?.let {
                            loginByThird(it, 2, get("iconurl")!!, get("name")!!, get("gender")!!)
                        }
                    }
                }

                override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {}

                override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {}

                override fun onStart(share_media: SHARE_MEDIA?) {}
            })
        }
    }

    /**
     * When needCaptcha is true, the text in captcha_content is lowercased with the default locale
     * and must equal captchaStr exactly, which callers pass already lowercased; on a mismatch a
     * toast is shown and no request is sent.
     */
    fun sendSmsCode(needCaptcha : Boolean, captchaStr : String) {
        if (needCaptcha){
            requireView()!!.findViewById<AppCompatEditText>(R.id.captcha_content).let {editText ->
                var captcha = editText.text.toString().lowercase(Locale.getDefault())
                if(captcha!=captchaStr) {
                    activity?.let { it1 -> ToastUtils.showMsg(it1, "图形验证码错误") }
                    return
                }
            }
        }
        showProgressDialog(activity, true)
        // Reads the phone input at call time, so edits made after validation but before this line
        // are what gets sent.
        UserModel.sendVerifyCode(requireView()!!.findViewById<AppCompatEditText>(R.id.auth_code_phone_input).text.toString(), 1) { t, res, msg ->
            dismissProgressDialog()
            // Success needs both a non-null conversion from RespToJava.convertToVoidResp and
            // BaseResponse.isSuccessful(res); either one failing shows the server message instead.
            if (RespToJava.convertToVoidResp(t, res)!= null && BaseResponse.isSuccessful(res)){
                // view? is null once the view is destroyed, so a late response skips starting the
                // timer rather than throwing.
                view?.findViewById<OneMinuteDownBtn>(R.id.count_down)?.timer()
                activity?.let { it1 -> ToastUtils.showMsg(it1, "验证码已发送") }
            } else {
                activity?.let { it1 -> ToastUtils.showMsg(it1, msg) }
            }
        }
    }

    /**
     * Shows a progress dialog, sends the current phone and code to UserModel.login, and dismisses
     * the dialog on any response before branching on the result.
     */
    fun authCodeLogin() {
        showProgressDialog(activity, true)
        var loginPhone = requireView()!!.findViewById<AppCompatEditText>(R.id.auth_code_phone_input).text.toString()
        var loginCode = requireView()!!.findViewById<AppCompatEditText>(R.id.auth_code).text.toString()
        UserModel.login(loginPhone, "1", loginCode) { t, res, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(res)) {
                loginResult(t as BaseResp<*>)
            } else {
                // Falls back to a fixed message when the server message is empty.
                activity?.let { it1 -> ToastUtils.showMsg(it1, if (TextUtils.isEmpty(msg)) "登录失败" else msg) }
            }
        }
    }


    /**
     * The headUrl, nick and sex values come from the platform profile and are used only when the
     * account still needs a phone number.
     */
    fun loginByThird(openId:String, type:Int, headUrl:String, nick:String, sex:String){
        UserModel.loginByThird(
            openId,type
        ) { t, res, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(res)){
                t as BaseResp<*>
                val data= t.data as UserControllerEntity.LoginEntity?
                if(TextUtils.isEmpty(data!!.mobile)){
                    val bindPhoneAty=Intent(requireContext(), BindPhoneAty::class.java)
                    bindPhoneAty.putExtra("head",headUrl)
                    bindPhoneAty.putExtra("nick",nick)
                    bindPhoneAty.putExtra("code",openId)
                    bindPhoneAty.putExtra("type",type)
                    // The gender text is mapped to "1" only when it equals the literal "男"; every
                    // other value, including an empty string, becomes "0".
                    bindPhoneAty.putExtra("sex", if(sex=="男")"1" else "0")
                    // Unlike loginResult, this branch leaves the host activity running.
                    startActivity(bindPhoneAty)
                }else{
                    loginResult(t)
                }
            } else {
                ToastUtil.toastShortMessage(msg)
            }
        }
    }


    /**
     * Stores session details from the LoginEntity, then opens PerfectInfoActivity or MainActivity
     * and finishes the host activity so that back navigation does not return to login.
     */
    private fun loginResult(t: BaseResp<*>) {
        // 邀请码
        val otherCode = SharePreferenceUtil.invitationcodeOther
        val url = SharePreferenceUtil.invitationcodeUrl
        // A stored invitation code is submitted once; both preferences are cleared in the callback
        // whatever the outcome, since its error arguments are ignored.
        if (!TextUtils.isEmpty(otherCode)) {
            UserModel.addInvitationCode(otherCode,url) { t, error, message ->
                SharePreferenceUtil.setInvitationcodeOther("")
                SharePreferenceUtil.setInvitationcodeUrl("")
            }
        }
        (t.data as UserControllerEntity.LoginEntity).run {

            SharePreferenceUtil.setSignature(imSignature)
            SharePreferenceUtil.setInvitationcode(selfInvitationCode)
            // Pushes the stored current user to the IM profile only when one exists.
            SharePreferenceUtil.getCurrentUserInfo()?.run { IMUtils.updateProfile(this) }
            // A null limit from the server keeps whatever value was stored before.
            videoDurationLimit?.let {
                BaseSharedPreferenceUtils.videoDurationLimit = it
            }
        }
        // UIUtils.userInfoIsComplete decides the destination; incomplete profiles get
        // PerfectInfoActivity with the "info" extra set to true.
        if (!UIUtils.userInfoIsComplete()){
            activity?.let {
                it.startActivity(Intent(requireContext(), PerfectInfoActivity::class.java)
                    .putExtra("info", true))
            }
        }else{
            MainActivity.toOpen(requireContext())
        }
        activity?.finish()
    }

    /**
     * Accepts any text of exactly 11 characters; the content is not checked for digits.
     */
    private fun isPhoneNum(num : String) : Boolean {
        return num.isNotEmpty() && num.length == 11
    }
}
