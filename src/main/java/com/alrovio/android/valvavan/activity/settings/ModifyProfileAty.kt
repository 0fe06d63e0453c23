/*
 * Shows the cached profile and saves edits to the nickname or signature made in the child editor
 * screens. Each row starts its editor for a result and passes it the current value.
 * onActivityResult maps the request code to a field key and sends a one-property JSON update. On
 * success it redraws from the cached profile through display(). Account security is opened without
 * waiting for a result.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.google.gson.JsonObject
import com.valvavan.csly.view.CommonActionBar
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 编辑资料: my avatar, nickname and signature; the nickname and signature are edited in
 * EditNickActivity / EditSignActivity and saved here, and account security opens
 * AccountSafeActivity.
 */
class ModifyProfileAty : BaseActivity() {

    companion object {
        /**
         * These request codes also select which profile key is sent. A new editable field needs
         * both a code here and a branch in onActivityResult.
         */
        private const val REQUEST_NICK = 1
        private const val REQUEST_SIGN = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_profile)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle("编辑资料") { }
            hideIcon()
        }
        findViewById<TextView>(R.id.nick_name).setOnClickListener {
            startActivityForResult(Intent(this, EditNickActivity::class.java)
                .putExtra(EditNickActivity.EXTRA_STR_MODIFY_TYPE, EditNickActivity.MODIFY_TYPE_NICK)
                .putExtra(EditNickActivity.EXTRA_STR_MODIFY_CONTENT, SharePreferenceUtil.getCurrentUserInfo()?.nickname), REQUEST_NICK)
        }
        findViewById<TextView>(R.id.desc).setOnClickListener {
            startActivityForResult(Intent(this, EditSignActivity::class.java)
                .putExtra(EditSignActivity.EXTRA_STR_MODIFY_CONTENT, SharePreferenceUtil.getCurrentUserInfo()?.personSignature), REQUEST_SIGN)
        }
        findViewById<TextView>(R.id.account_safe).setOnClickListener {
            startActivity(Intent(this, AccountSafeActivity::class.java))
        }
        display()
    }

    private fun display() {
        // With no cached user nothing is drawn, so the fields keep whatever the layout shows.
        SharePreferenceUtil.getCurrentUserInfo()?.let {
            findViewById<TextView>(R.id.nick_name).text = it.nickname
            findViewById<TextView>(R.id.desc).text = it.personSignature
            GlideLoader.loadImage(this, it.headImage, findViewById<CircleImageView>(R.id.profile_image))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor or a missing intent leaves the profile untouched, and no request is
        // made.
        if (resultCode != RESULT_OK || data == null) return
        // A missing value becomes empty text. Empty text is refused for the nickname but sent
        // as-is for the signature, which then clears it.
        val content = data.getStringExtra("content") ?: ""
        // Any other request code returns here, so only the two editors trigger a save.
        val key = when (requestCode) {
            REQUEST_NICK -> "nickname"
            REQUEST_SIGN -> "personSignature"
            else -> return
        }
        if (requestCode == REQUEST_NICK && content.isBlank()) {
            ToastUtils.showMsg(this, "昵称不能为空")
            return
        }
        showProgressDialog()
        // updateUserInfo fetches the profile again and stores it, so display() shows the saved one.
        UserModel.updateUserInfo(JsonObject().apply { addProperty(key, content) }) { _, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "修改成功")
                display()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }
}
