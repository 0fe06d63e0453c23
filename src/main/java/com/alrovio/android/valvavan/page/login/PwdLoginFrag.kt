/*
 * Hosts the phone-and-password login screen, wires its back, forgot-password and social-login
 * buttons, and renders the agreement and privacy links inside the permit tip. Page switches are
 * requested by posting a SwitchLoginEvent on the default EventBus, not by changing fragments here.
 * The login button checks that both inputs are filled, then pwdLogin sends them through
 * UserModel.login. On success, pwdLogin saves the token, login info, phone and signature to
 * SharePreferenceUtil and updates the IM profile. It then refreshes or starts MainActivity and
 * finishes the host activity.
 */
package com.alrovio.android.valvavan.page.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.valvavan.csly.event.LoginModel
import com.valvavan.csly.event.LoginRefresh
import com.valvavan.csly.event.SwitchLoginEvent
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.TokenWithTimeEntity
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.MainActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.UserControllerEntity
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import org.greenrobot.eventbus.EventBus

class PwdLoginFrag : BaseFragment() {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_pwd_login, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            // When BaseClickUtils.isFastClick() reports true the tap is dropped, and the same
            // guard opens every click handler in this file.
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            EventBus.getDefault().post(SwitchLoginEvent(LoginModel.CODE_LOGIN))
        }

        //协议点击
        val str: String = getString(R.string.login_permit_tip2)
        // The span offsets below are fixed character indices into the login_permit_tip2 resource
        // text, so editing that text means moving them too; ends are exclusive, so 7 to 13 covers
        // six characters and 14 to 27 covers thirteen.
        val spanString = SpannableString(str)

        //设置可点击文字
        spanString.setSpan(object : NoLineClickableSpan() {
            override fun onClick(widget: View) {
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                if (widget is TextView) {
                    // A transparent highlight keeps the TextView from tinting the tapped link.
                    widget.highlightColor = this@PwdLoginFrag.resources.getColor(R.color.transparent)
                    // The first range opens the agreement page in X5BrowserActivity; the second
                    // span below opens the privacy page the same way.
                    activity?.let { X5BrowserActivity.toOpenNewPage(it as Context,ConstantJumpUrl.AGREEMENT_URL) }
                }
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spanString.setSpan(object : NoLineClickableSpan() {
            override fun onClick(widget: View) {
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                if (widget is TextView) {
                    widget.highlightColor = this@PwdLoginFrag.resources.getColor(R.color.transparent)
                    activity?.let { X5BrowserActivity.toOpenNewPage(it as Context, ConstantJumpUrl.PRIVACY_URL) }
                }
            }
        }, 14, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置文字的前景色
        spanString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.red)),
            7,
            13,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The red colour spans must use the same ranges as the clickable spans so the coloured
        // text is exactly the tappable text.
        spanString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.red)),
            14,
            27,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.permit_tip).text = spanString
        // Without LinkMovementMethod the TextView does not dispatch touches to ClickableSpan, and
        // neither link would respond.
        requireView().findViewById<TextView>(R.id.permit_tip).movementMethod =
            LinkMovementMethod.getInstance()

        requireView().findViewById<Button>(R.id.pwd_auth_login).setOnClickListener {

            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The `!= false` test is true for both null and empty text: null != false gives true,
            // and "" gives isEmpty() true, so either case shows the toast and stops.
            if (requireView().findViewById<AppCompatEditText>(R.id.phone_input).text?.toString()
                    ?.isEmpty() != false
            ) {
                activity?.let { ToastUtils.showMsg(it as Context, "请填写手机号") }
                return@setOnClickListener
            }

            if (requireView().findViewById<AppCompatEditText>(R.id.password).text?.toString()
                    ?.isEmpty() != false
            ) {
                activity?.let { ToastUtils.showMsg(it as Context, "请填写密码") }
                return@setOnClickListener
            }

            // pwdLogin reads both fields again from the views rather than receiving them from this
            // check.
            pwdLogin()

        }

        requireView().findViewById<TextView>(R.id.forget_pwd).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            EventBus.getDefault().post(SwitchLoginEvent(LoginModel.FORGOT_PWD))
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_pwd_wechat).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            EventBus.getDefault().post(SwitchLoginEvent(LoginModel.WECHAT_LOGIN))
        }


        requireView().findViewById<AppCompatImageView>(R.id.iv_pwd_weibo).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            EventBus.getDefault().post(SwitchLoginEvent(LoginModel.WEIBO_LOGIN))
        }
    }

    fun pwdLogin() {
        // The dialog is dismissed first thing in the callback, so it closes on both the success
        // and the failure path.
        showProgressDialog(activity as Activity?, true)
        UserModel.login(
            requireView().findViewById<AppCompatEditText>(R.id.phone_input).text.toString(),
            "0",
            requireView().findViewById<AppCompatEditText>(R.id.password).text.toString()
        ) { data, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {

                // On success the callback data is cast to BaseResp and its payload to LoginEntity;
                // a different payload type would throw here.
                val respData = data as BaseResp<*>
                val item = respData.data as UserControllerEntity.LoginEntity
                // The JWT is stored together with the response timestamp, serialized to a string
                // by Utils.convertObjectToStr.
                val tokenEntity =
                    TokenWithTimeEntity(item.jwtToken, respData.timestamp)
                SharePreferenceUtil.setToken(
                    Utils.convertObjectToStr(
                        tokenEntity
                    )
                )
                SharePreferenceUtil.setLoginInfo(
                    Utils.convertObjectToStr(
                        item
                    )
                )
                SharePreferenceUtil.setBindPhone(item.mobile)
                SharePreferenceUtil.setSignature(item.imSignature)
                // The IM profile update runs only when getCurrentUserInfo returns a non-null user.
                SharePreferenceUtil.getCurrentUserInfo()?.run { IMUtils.updateProfile(this) }
                activity?.let { ToastUtils.showMsg(it as Context, "登录成功") }

                // If a MainActivity already exists, a LoginRefresh event is posted to it;
                // otherwise a new one is started.
                if (MainActivity.hasMain) {
                    EventBus.getDefault().post(LoginRefresh())
                } else {
                    startActivity(Intent(requireContext(), MainActivity::class.java))
                }
                // The hosting activity finishes in both branches, so the login screen does not
                // stay on the back stack.
                activity?.finish()

            } else {
                // On failure only a fixed message is shown, and the server msg is not displayed.
                activity?.let { ToastUtils.showMsg(it as Context, "登录失败") }
            }

        }

    }


}
