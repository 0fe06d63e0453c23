/*
 * Starts on the SMS code login page and afterwards changes pages only when a SwitchLoginEvent
 * arrives, each one replacing the single fragment in the login container. A SetPwdEvent ends the
 * flow by opening MainActivity. On every start it also asks for privacy consent until agreement
 * has been stored.
 */
package com.alrovio.android.valvavan

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.page.login.AuthCodeLoginFrag
import com.alrovio.android.valvavan.page.login.ForgotPwdFrag
import com.alrovio.android.valvavan.page.login.PwdLoginFrag
import com.alrovio.android.valvavan.page.login.ResetPwdFrag
import com.alrovio.android.valvavan.page.login.SetPwdFrag
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.widget.dialog.PrivateDialog
import com.valvavan.csly.event.LoginModel
import com.valvavan.csly.event.SetPwdEvent
import com.valvavan.csly.event.SwitchLoginEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Login screen: hosts the fragments of page/login and swaps them on [SwitchLoginEvent]. The
 * fragments themselves log in, store the session and open the next screen.
 */
open class LoginAty : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Only on a fresh start: after recreation the fragment manager restores whichever page was
        // showing, and adding one here would replace it with the code page.
        if (savedInstanceState == null) {
            show(AuthCodeLoginFrag())
        }
        // The first-start privacy consent: the answer is stored, and SplashAty acts on shared links
        // only once it was agreed to.
        if (SharePreferenceUtil.getAgreePrivate() != true) {
            // A result of 0 is stored as agreement and any other result as refusal, so the dialog
            // comes back on the next start until the user agrees.
            PrivateDialog({ result, _ -> SharePreferenceUtil.agreePrivate = result == 0 }, true, "")
                .show(supportFragmentManager, "private")
        }
    }

    /**
     * Replaces rather than adds and records no back stack entry, so only one login page exists at
     * a time; commitNow applies the change before returning.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.login_container, fragment)
            .commitNow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchLogin(event: SwitchLoginEvent) {
        // Runs on the main thread, as fragment transactions need; modes not listed are ignored.
        when (event.mode) {
            LoginModel.CODE_LOGIN -> show(AuthCodeLoginFrag())
            LoginModel.PWD_LOGIN, LoginModel.PHONE_NUM_LOGIN -> show(PwdLoginFrag())
            LoginModel.FORGOT_PWD -> show(ForgotPwdFrag())
            LoginModel.RESET_PWD -> show(ResetPwdFrag())
            LoginModel.SET_PWD -> show(SetPwdFrag())
            LoginModel.CLOSE_LOGIN -> finish()
            // Third-party sign-in (WeChat, Weibo, QQ) is offered on the code-login page.
            LoginModel.WECHAT_LOGIN, LoginModel.WEIBO_LOGIN -> show(AuthCodeLoginFrag())
            else -> {}
        }
    }

    /** The password was set after an SMS login (ForgotPwdFrag stored the session): go on in. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun passwordSet(event: SetPwdEvent) {
        // Finishing after starting MainActivity keeps the login screen out of the back stack.
        MainActivity.toOpen(this)
        finish()
    }
}
