/*
 * Shows the account security screen. One row opens real-name verification, and another asks for
 * confirmation before opening the phone binding screen.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.utils.ComponentUtils
import com.alrovio.android.valvavan.widget.dialog.SimpleMessageDialog
import kotlinx.android.synthetic.main.activity_account_safe.*

/**
 *  账号安全页面
 */
class AccountSafeActivity : BaseActivity() {

    // Request code for the phone binding screen, so its result can be told apart from others.
    private val REQUEST_CHANGE_PHONE = 1333

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_safe)

        toolbar.onBack { it.setOnClickListener { finish() } }
        toolbar.onTitle("账号安全") {}
        layout1.setOnClickListener {
            this@AccountSafeActivity.startActivity(Intent(this, RealNameAty::class.java))
        }
        layout2.setOnClickListener {
            // The dialog's cancel button does nothing; only confirming starts the binding screen
            // for a result.
            val dialog = SimpleMessageDialog()
            dialog.setNegativeButtonOnClickListener {  }
            dialog.setPositiveButtonOnClickListener {
                startActivityForResult(Intent(this, BindPhoneAty::class.java), REQUEST_CHANGE_PHONE)
            }
            dialog.setMessage("当前已经绑定一个手机账号了，是否需要解除重新绑定")
            ComponentUtils.show(dialog,supportFragmentManager,"bind_phone")
        }
    }
}
