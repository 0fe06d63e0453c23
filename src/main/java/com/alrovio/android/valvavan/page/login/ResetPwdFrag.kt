/*
 * Lets the user enter a new password and submits it with UserModel.changePassword. The entry is
 * checked on the client first: an empty value shows a toast and the inline error tip, and a value
 * failing the length or REGEX_RULE check shows only the tip. Success posts a SetPwdEvent, and the
 * back arrow posts a SwitchLoginEvent that returns to the forgot-password page.
 */
package com.alrovio.android.valvavan.page.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.valvavan.csly.event.LoginModel
import com.valvavan.csly.event.SetPwdEvent
import com.valvavan.csly.event.SwitchLoginEvent
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class ResetPwdFrag : BaseFragment() {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_reset_pwd, container, false)

    companion object {
        const val MIN_LENGTH = 6
        // The lookaheads reject input made only of uppercase letters, only lowercase letters, only
        // digits, or only symbols and underscores; the body then requires 6 to 16 non-whitespace
        // characters. For example, "abcdef" fails as all lowercase, while "abc123" passes.
        const val REGEX_RULE = "^(?![A-Z]+\$)(?![a-z]+\$)(?!\\d+\$)(?![\\W_]+\$)\\S{6,16}\$"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.reset_pwd_back).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            EventBus.getDefault().post(SwitchLoginEvent(LoginModel.FORGOT_PWD))
        }

        requireView().findViewById<ImageView>(R.id.pwd_eye).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
        }
        requireView().findViewById<Button>(R.id.save_btn).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            val psw = requireView().findViewById<AppCompatEditText>(R.id.reset_content).text.toString()
            //是否为空
            if (psw.isEmpty()) {
                activity?.let { it1 -> ToastUtils.showMsg(it1 as Context,"请输入密码" ) }
                requireView().findViewById<TextView>(R.id.reset_error_tip).text = "请输入密码"
                requireView().findViewById<TextView>(R.id.reset_error_tip).visibility = View.VISIBLE
                return@setOnClickListener
            }

            // A five-character value such as "ab12!" fails the MIN_LENGTH test before the regex is
            // tried.
            if (psw.length < MIN_LENGTH || !psw.matches(Regex(REGEX_RULE))){
                requireView().findViewById<TextView>(R.id.reset_error_tip).text =
                    "密码为6-20位数字、字母、标点符号至少2种组合"
                requireView().findViewById<TextView>(R.id.reset_error_tip).visibility = View.VISIBLE
                return@setOnClickListener
            }

            showProgressDialog(activity)
            // The phone number comes from the bindPhone preference, which PwdLoginFrag writes
            // after a successful login; if none is stored, an empty string is sent.
            UserModel.changePassword("", SharePreferenceUtil.bindPhone ?: "", psw) { resp, code, msg ->
                dismissProgressDialog()
                if (BaseResponse.isSuccessful(code)) {
                    // On success no toast is shown here; the SetPwdEvent is the only signal sent.
                    EventBus.getDefault().post(SetPwdEvent(""))
                } else {
                    activity?.let { ToastUtils.showMsg(it, "密码设置失败") }
                }
            }
        }
    }
}
