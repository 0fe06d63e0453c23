/*
 * Lets the user set a new login password from two entry fields that are checked in order for
 * emptiness, minimum length, the character pattern and equality. The first check that fails shows
 * its message in one shared error tip. Input that passes every check is sent through
 * UserModel.updateUserInfo as a password property while a progress dialog is shown. Results go out
 * over the default EventBus: the back arrow switches to the forgot-password mode and a successful
 * save posts SetPwdEvent.
 */
package com.alrovio.android.valvavan.page.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.valvavan.csly.event.SetPwdEvent
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.ToastUtils
import com.google.gson.JsonObject
import com.valvavan.csly.event.LoginModel
import com.valvavan.csly.event.SwitchLoginEvent
import org.greenrobot.eventbus.EventBus

class SetPwdFrag:BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_set_login_pwd,container,false)


    /**
     * Listeners are attached here because requireView() needs the view inflated in onCreateView to
     * exist already.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.set_pwd_back).setOnClickListener {
            // When isFastClick returns true the handler ends here, so that tap posts nothing.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            EventBus.getDefault().post(SwitchLoginEvent(LoginModel.FORGOT_PWD))
        }
        requireView().findViewById<ImageView>(R.id.pwd_eye).setOnClickListener {

            BaseClickUtils.isFastClick()
        }

        requireView().findViewById<ImageView>(R.id.second_pwd_eye).setOnClickListener {
            BaseClickUtils.isFastClick()
        }

        requireView().findViewById<Button>(R.id.done_btn).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val first = requireView().findViewById<AppCompatEditText>(R.id.first_content).text.toString()
            val second = requireView().findViewById<AppCompatEditText>(R.id.second_content).text.toString()
            if(first.isEmpty() ||second.isEmpty()){
                requireView().findViewById<TextView>(R.id.error_tip).text = "请输入密码"
                requireView().findViewById<TextView>(R.id.error_tip).visibility = View.VISIBLE
                return@setOnClickListener
            }

            // This runs before the pattern check, so a short entry such as "ab1" gets the length
            // message, even though the pattern's own 6-16 range would also reject it.
            if(first.length<MIN_LENGTH || second.length<MIN_LENGTH){
                requireView().findViewById<TextView>(R.id.error_tip).text = "密码长度至少6位"
                requireView().findViewById<TextView>(R.id.error_tip).visibility = View.VISIBLE
                return@setOnClickListener
            }

            // Example: "abc123" passes; "abcdef" fails the all-lowercase lookahead; "abc 123"
            // fails because a space is not matched by \S.
            if(!Regex(REGEX_RULE).matches(first) ||!Regex(REGEX_RULE).matches(second)){
                requireView().findViewById<TextView>(R.id.error_tip).text = "至少包含英文字母、数字、标定符号中的两种"
                requireView().findViewById<TextView>(R.id.error_tip).visibility = View.VISIBLE
                return@setOnClickListener
            }

            // Equality is checked last, so two valid but different entries like "abc123" and
            // "abc124" reach this message; the tip is hidden again only on this branch.
            if(first != second){
                requireView().findViewById<TextView>(R.id.error_tip).text = "两次密码输入不相同"
                requireView().findViewById<TextView>(R.id.error_tip).visibility = View.VISIBLE
                return@setOnClickListener
            }else{
                requireView().findViewById<TextView>(R.id.error_tip).visibility = View.INVISIBLE
            }

            showProgressDialog(activity)
           // Only the first entry is sent, because it equals the second at this point.
           UserModel.updateUserInfo(JsonObject().apply { addProperty("password", first) }){ resp, code, msg ->
               dismissProgressDialog()
               val data = RespToJava.convertToVoidResp(resp, code)
               // A save counts only when the converted response is non-null and the code is
               // successful; anything else, including a null conversion, falls through to the
               // failure toast.
               if(data != null && BaseResponse.isSuccessful(code)){
                    EventBus.getDefault().post(SetPwdEvent(""))
               }else{
                   // If the fragment is detached, activity is null and the failure shows no
                   // message.
                   activity?.let {
                       ToastUtils.showMsg(it,"密码设置失败")
                   }
               }

           }
        }
    }

    companion object {
        // 6-16 non-blank characters, not made of a single character class only
        const val REGEX_RULE = "^(?![A-Z]+\$)(?![a-z]+\$)(?!\\d+\$)(?![\\W_]+\$)\\S{6,16}\$"
        const val MIN_LENGTH = 6
    }
}
