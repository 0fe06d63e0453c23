/*
 * Shows the cached user's real-name details and starts real-name verification when the cached ID
 * card number is missing. onCreate inflates the layout before anything else. initData then reads
 * the cached user and either fills the views or calls validation. validation asks UserModel for a
 * token and hands it to RPVerify. On a passed audit, the user info is fetched again, cached, and
 * reloaded before the view is refreshed; a failed or missing audit shows a message and closes the
 * screen. mUserInfoEntity is the state shared by initData, the RPVerify callbacks and updateView.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class RealNameAty : BaseActivity() {

    companion object {
        const val TAG = "RealNameAty"
        private const val EXTRA_DATA = "state"

        /**
         * Starts this screen from any Context, putting the boolean in the intent under the
         * EXTRA_DATA key.
         */
        fun toOpenPage(context: Context, state: Boolean) {
            context.startActivity(Intent(context, RealNameAty::class.java)
                    .putExtra(EXTRA_DATA, state))
        }
    }

    /**
     * Assigned in initData or after a passed audit, and read by updateView, which throws
     * UninitializedPropertyAccessException if neither assignment has run.
     */
    private lateinit var mUserInfoEntity: UserInfoEntity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBarDarkMode()
        setContentView(R.layout.activity_real_name)
        // setContentView must run before these three calls, since each one looks up views by id
        // and initData may call updateView at once.
        initView()
        initActionBar()
        initData()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.service_layout).setOnClickListener {
            Utils.showServiceDialog(this)
        }
    }

    private fun initActionBar() {
        findViewById<CommonActionBar>(R.id.toolbar).onBack { it.setOnClickListener { onBackPressed() } }
        findViewById<CommonActionBar>(R.id.toolbar).onTitle("实名认证") {}
        findViewById<CommonActionBar>(R.id.toolbar).hideIcon()
    }

    /**
     * The view is filled when the cached user already has a non-empty ID card number; otherwise
     * the verification starts.
     */
    private fun initData() {
        val userInfoStr = SharePreferenceUtil.getCurrentUserInfo()
        // With no cached user nothing further runs, so the fields keep their layout values and
        // mUserInfoEntity stays unassigned.
        if (userInfoStr != null) {
            mUserInfoEntity = userInfoStr

            val idCard = userInfoStr.idCard

            // A null card number and an empty one both lead to verification.
            if (idCard != null && idCard.isNotEmpty()) {
                updateView()
            } else {
                validation()
            }
        }
    }

    private fun validation() {
        // The dialog is dismissed as soon as the token reply arrives, whatever its code.
        showProgressDialog(true)
        UserModel.getPersonToken { data, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                // The reply is cast to BaseResp and its data to String, so a reply of another
                // shape throws ClassCastException here.
                val token = (data as BaseResp<*>).data as String
                RPVerify.start(this, token, object : RPEventListener() {
                    // Only AUDIT_PASS, AUDIT_FAIL and AUDIT_NOT are handled; any other result
                    // leaves the screen as it is.
                    override fun onFinish(auditResult: RPResult, code: String, msg: String) {
                        when (auditResult) {
                            RPResult.AUDIT_PASS -> { // 实名认证成功
                                ToastUtils.showMsg(this@RealNameAty, "恭喜您实名认证通过")
                                // The add-person reply is ignored, and the user info is fetched
                                // whatever it returns.
                                UserModel.getAddPersonResult { _, _, _ ->
                                    UserModel.getUserInfo { data, code, msg ->
                                        RespToJava.converterToBaseResp<UserInfoEntity>(data!!, code!!)?.let {
                                            // The entity is stored as a string and read back
                                            // through getCurrentUserInfo, so mUserInfoEntity comes
                                            // from the same cache path initData uses.
                                            SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(it))
                                            SharePreferenceUtil.getCurrentUserInfo()?.let { cached ->
                                                mUserInfoEntity = cached
                                            }
                                        }

                                        // Runs even when the conversion fails. It reads
                                        // mUserInfoEntity, refreshed from the cache when the reply converts.
                                        updateView()
                                    }
                                }
                            }
                            RPResult.AUDIT_FAIL -> { // 认证失败
                                ToastUtils.showMsg(this@RealNameAty, "您实名认证未通过")
                                // Closing here means a retry needs the screen opened again, which
                                // runs initData and requests a new token.
                                this@RealNameAty.finish()
                            }
                            RPResult.AUDIT_NOT -> { // 未认证
                                // Unlike AUDIT_FAIL, this message includes the SDK's code.
                                ToastUtils.showMsg(this@RealNameAty, "您实名认证未通过 $code")
                                this@RealNameAty.finish()
                            }
                        }
                    }
                })
            } else {
                // Every unsuccessful token reply shows this same message, whatever its code or
                // msg.
                ToastUtils.showMsg(this, "抱歉,每天只能进行3次实名认证")
            }
        }
    }

    /**
     * This can only run after setContentView and after mUserInfoEntity has been assigned; it fills
     * the name and card fields and makes real_flag visible.
     */
    fun updateView() {
        findViewById<TextView>(R.id.real_name).text = mUserInfoEntity.realName
        findViewById<TextView>(R.id.id_card_num).text = mUserInfoEntity.idCard
        findViewById<TextView>(R.id.real_flag).visibility = View.VISIBLE
    }


}
