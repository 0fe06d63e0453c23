/*
 * Binds a mobile number to the account by one of two paths, and which path runs depends on whether
 * the "code" extra is present. The countdown button checks the number's length and asks the server
 * for an SMS code. It starts its timer only after a successful answer. submit() then does one of
 * two things. It either changes the bound phone using the stored token and returns RESULT_OK, or
 * it registers through the third-party path using the other extras and stores the login data
 * before moving on. Both paths show the progress dialog before the request and dismiss it first
 * thing in the callback.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.alrovio.android.valvavan.MainActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.net.api.entity.UserControllerEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.widget.OneMinuteDownBtn
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.view.CommonActionBar

/**
 * 绑定手机号. Opened after a WeChat/QQ/Weibo sign-in whose account has no mobile (extras head, nick,
 * code = openId, type, sex), it registers the account with the phone and SMS code; opened from
 * AccountSafeActivity (no extras), it changes the bound phone.
 */
class BindPhoneAty : BaseActivity() {

    /**
     * Both fields are set in onCreate before any listener can fire. They are read again on every
     * tap, so the countdown and submit handlers always see the current text.
     */
    private lateinit var mPhoneInput: EditText
    private lateinit var mCodeInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle("绑定手机号") { }
            hideIcon()
        }
        mPhoneInput = findViewById(R.id.phone_input)
        mCodeInput = findViewById(R.id.auth_code)
        val countDown = findViewById<OneMinuteDownBtn>(R.id.count_down)
        countDown.setOnClickListener {
            val phone = mPhoneInput.text.toString().trim()
            // Only the trimmed length is checked, not the characters. A 10- or 12-character entry
            // is refused here, before any request is made.
            if (phone.length != 11) {
                ToastUtils.showMsg(this, "手机号格式错误")
                return@setOnClickListener
            }
            showProgressDialog()
            UserModel.sendVerifyCode(phone, 1) { t, res, msg ->
                dismissProgressDialog()
                // The timer starts only when the conversion yields a response and the status is
                // successful. A failed send therefore leaves the button usable for another try.
                if (RespToJava.convertToVoidResp(t, res) != null && BaseResponse.isSuccessful(res)) {
                    countDown.timer()
                    ToastUtils.showMsg(this, "验证码已发送")
                } else {
                    ToastUtils.showMsg(this, msg)
                }
            }
        }
        findViewById<TextView>(R.id.submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val phone = mPhoneInput.text.toString().trim()
        val code = mCodeInput.text.toString().trim()
        if (phone.length != 11 || TextUtils.isEmpty(code)) {
            ToastUtils.showMsg(this, "请正确填写手机号和验证码")
            return
        }
        // This extra decides the path. It is absent when the screen is opened without extras, so a
        // null value means changing the phone of the signed-in account.
        val openId = intent.getStringExtra("code")
        showProgressDialog()
        if (openId == null) {
            // A missing token is sent as an empty string instead of skipping the call, so the
            // server's status alone decides which toast appears.
            UserModel.changePhone(SharePreferenceUtil.getToken() ?: "", code, phone) { _, status, msg ->
                dismissProgressDialog()
                if (BaseResponse.isSuccessful(status)) {
                    ToastUtils.showMsg(this, "绑定成功")
                    setResult(RESULT_OK)
                    finish()
                } else ToastUtils.showMsg(this, msg)
            }
            return
        }
        // When the extras are missing, type defaults to 1 and sex to "0", while head and nick fall
        // back to empty strings.
        UserModel.registerByThird(openId, intent.getIntExtra("type", 1), intent.getStringExtra("head") ?: "",
            intent.getStringExtra("nick") ?: "", phone, intent.getStringExtra("sex") ?: "0", code) { data, status, msg ->
            dismissProgressDialog()
            // The login is taken from the body only when data is a BaseResp holding a LoginEntity.
            // Any other shape counts as a failure, even when the status is successful.
            val login = (data as? BaseResp<*>)?.data as? UserControllerEntity.LoginEntity
            if (BaseResponse.isSuccessful(status) && login != null) {
                // As after an SMS login: the IM signature and invitation code are kept, then the
                // profile is completed first if it is not yet.
                SharePreferenceUtil.setSignature(login.imSignature)
                SharePreferenceUtil.setInvitationcode(login.selfInvitationCode)
                SharePreferenceUtil.getCurrentUserInfo()?.run { IMUtils.updateProfile(this) }
                if (!UIUtils.userInfoIsComplete()) {
                    startActivity(Intent(this, PerfectInfoActivity::class.java).putExtra("info", true))
                } else {
                    MainActivity.toOpen(this)
                }
                // Both success branches end here, so pressing back from the next screen does not
                // return to this one. On failure the screen stays open for another try.
                finish()
            } else {
                // An empty server message is replaced with the fixed failure text, so the toast is
                // never blank.
                ToastUtils.showMsg(this, if (TextUtils.isEmpty(msg)) "登录失败" else msg)
            }
        }
    }
}
