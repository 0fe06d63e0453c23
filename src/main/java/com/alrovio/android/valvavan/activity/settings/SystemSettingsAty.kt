/*
 * Shows a settings screen with the stored user's name and phone masked, and sends clicks on its
 * rows to other screens, dialogs or the logout flow. onCreate binds the views, sets up the action
 * bar, fills in the masked data, then registers the result launcher that the manual-location row
 * uses. For users whose officialType is 5, it also shows a host switch and a location picker. The
 * host switch logs out, stores the other base URL and kills the process after 500 ms. The location
 * picker saves the chosen tip to shared preferences as a serialized LocationEvent. Logout signs
 * out of IM first, then calls the server, and clears local state only when both succeed.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.amap.api.services.help.Tip
import com.valvavan.csly.event.LocationEvent
import com.valvavan.csly.net.HttpClientLoader
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.MainActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.ManualAddressActivity
import com.alrovio.android.valvavan.db.AppDatabaseDao
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.ComponentUtils
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.dialog.LoginOutDialog
import com.alrovio.android.valvavan.widget.dialog.SimpleMessageDialog
import com.zhl.cbdialog.CBDialogBuilder

import org.greenrobot.eventbus.EventBus

class SystemSettingsAty : BaseActivity(), View.OnClickListener {
    private var mActionBar: CommonActionBar? = null
    private var mRealName: TextView? = null
    private var mPhoneNum: TextView? = null
    private var mSetPwdLabel: TextView? = null
    /**
     * Assigned only in initResult. Launching it from onClick relies on onCreate having already run
     * initResult.
     */
    private lateinit var startSelectMap: ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_settings)
        initView()
        initActionBar()
        initData()
        // Registration happens in onCreate because the Activity Result API requires launchers to
        // be registered before the activity is started.
        initResult()
    }

    fun initResult() {
        startSelectMap =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val intent: Intent? = result.data
                    // Only a RESULT_OK result that carries a Tip under the "data" key is handled.
                    // Any other result is ignored.
                    val tip = intent?.getParcelableExtra<Tip>("data")
                    tip?.let {
                        var cityCode = it.adcode
                        // Keeps the first four characters and appends "00", e.g. "110105" becomes
                        // "110100", which is then looked up in the city table. This requires an
                        // adcode of at least four characters.
                        cityCode = cityCode.substring(0, 4) + "00"
                        val city = AppDatabaseDao.getInstance(applicationContext).cityDao()
                            .getCityDimByCityCode(cityCode)
                        // A code with no matching city still produces an event, with an empty
                        // name.
                        val cityName = city?.name ?: ""
                        val mLocationEvent =
                            LocationEvent(
                                cityName,
                                cityCode,
                                tip.point.latitude,
                                tip.point.longitude
                            )
                        // Stored serialized, so it replaces any earlier manual location. The toast
                        // then echoes the name and coordinates.
                        SharePreferenceUtil.manualLocation =
                            Utils.convertObjectToStr(mLocationEvent)
                        ToastUtils.showMsg(
                            this,
                            "已模拟定位 $cityName ${tip.point.latitude} ${tip.point.longitude}"
                        )
                    }
                }
            }
    }

    private fun initView() {
        mActionBar = findViewById(com.valvavan.csly.R.id.toolbar)
        mRealName = findViewById(R.id.real_name)
        mPhoneNum = findViewById(R.id.phone_num)
        mSetPwdLabel = findViewById(R.id.set_login_pwd_label)
        findViewById<View>(R.id.cancel_account_layout).setOnClickListener(this)
        findViewById<View>(R.id.secret_setting_layout).setOnClickListener(this)
        findViewById<View>(R.id.set_notify_layout).setOnClickListener(this)
        findViewById<View>(R.id.login_out).setOnClickListener(this)
        findViewById<View>(R.id.clear_cache_layout).setOnClickListener(this)
        findViewById<View>(R.id.login_sample_btn).setOnClickListener(this)
        val layoutSwitchBaseUrl: RelativeLayout = findViewById(R.id.layout_switch_base_url)
        val switch_base_url: TextView = findViewById(R.id.switch_base_url)
        // The double-bang below requires a stored current user when the screen opens.
        val userInfo = SharePreferenceUtil.getCurrentUserInfo()
        // Only officialType 5 sees the host switch row and the simulated-location row. For
        // everyone else both stay hidden.
        if (userInfo!!.officialType == 5) {
            var tag = "正式环境"
            // The label comes from whether the active BASE_URL contains the local host string.
            if (HttpClientLoader.BASE_URL.contains("http://api.local.sample-host.example")) {
                tag = "测试环境"
            }
            switch_base_url.text = "切换主机  当前:" + tag
            layoutSwitchBaseUrl.visibility = View.VISIBLE
            layoutSwitchBaseUrl.setOnClickListener(this)
            findViewById<View>(R.id.login_simulated_locator).visibility = View.VISIBLE
        } else {
            layoutSwitchBaseUrl.visibility = View.GONE
            findViewById<View>(R.id.login_simulated_locator).visibility = View.GONE
        }
    }

    private fun initActionBar() {
        mActionBar!!.onBack {
            it.setOnClickListener { finish() }
        }
        mActionBar!!.onTitle("系统设置") { }
        mActionBar!!.hideIcon()
    }

    private fun initData() {
        val userInfo = SharePreferenceUtil.getCurrentUserInfo()
        if (userInfo != null) {
            var realName = userInfo.realName
            if (!TextUtils.isEmpty(realName)) {
                // Shows an asterisk plus only the last character, e.g. "ABC" becomes "*C". An
                // empty name is shown as it is.
                realName = "*" + realName.substring(realName.length - 1)
            }
            mRealName?.text = realName
            var phoneNum = userInfo.mobile
            // Only 11-character numbers are masked, keeping the first three and last four digits,
            // e.g. "13812345678" becomes "138****5678". Other lengths are shown unmasked.
            if (phoneNum != null && phoneNum.length == 11) {
                phoneNum =
                    phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11)
            }
            mPhoneNum?.text = phoneNum
        }
    }

    override fun onClick(v: View) {
        // Repeated taps inside the fast-click window are dropped before any branch runs.
        if (BaseClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.cancel_account_layout -> startActivity(
                Intent(
                    this,
                    PrivateActivity::class.java
                )
            )
            // Confirmation dialog for switching hosts. Only the button at position 0 acts.
            R.id.layout_switch_base_url -> CBDialogBuilder(
                this,
                CBDialogBuilder.DIALOG_STYLE_NORMAL,
                false
            )
                .setTouchOutSideCancelable(true)
                .showIcon(false)
                .showCancelButton(true)
                .setButtonClickListener(
                    true
                ) { _, _, position ->
                    if (position == 0) {
                        // Login state is cleared before the base URL changes.
                        SharePreferenceUtil.logout()
                        // Toggles the URL. If the current URL contains the production host, the
                        // local URL with its port is chosen. Otherwise the production URL is
                        // chosen. The local host string does not contain the production one, so
                        // the check tells the two apart.
                        val url =
                            if (HttpClientLoader.BASE_URL.contains("api.sample-host.example")) "http://api.local.sample-host.example:31424/" else "https://api.sample-host.example/"
                        SharePreferenceUtil.baseUrl = url
                        // After 500 ms it posts "exit" on EventBus, finishes this screen and kills
                        // the process. The stored URL takes effect only when the app is started
                        // again, as the dialog message says.
                        Handler().postDelayed({
                            EventBus.getDefault().post("exit")
                            finish()
                            Process.killProcess(Process.myPid())
                        }, 500)
                    }
                }
                .setCancelButtonText("取消")
                .setConfirmButtonText("确定")
                .setTitle("即将切换环境")
                .setMessage("应用即将关闭,请在应用关闭后手动启动")
                .create().show()
            R.id.set_notify_layout -> startActivity(
                Intent(
                    this,
                    NotifySetActivity::class.java
                )
            )
            R.id.clear_cache_layout -> {
                val dialog = SimpleMessageDialog()
                dialog.setMessage("是否清除缓存")
                dialog.setPositiveButtonOnClickListener { ToastUtils.showMsg(this, "已清除缓存") }
                dialog.setNegativeButtonOnClickListener { }
                ComponentUtils.show(
                    dialog,
                    supportFragmentManager,
                    "clear_cache"
                )
            }
            R.id.login_out -> {
                val dialog = LoginOutDialog()
                dialog.setLoginOutListener {
                    // The server logout runs only if the IM logout reports success. On failure
                    // nothing happens and the user stays logged in.
                    IMUtils.logOut(object : IMUtils.Listener {
                        override fun success() {
                            loginOut()
                        }

                        override fun fail() {
                        }
                    })
                }
                ComponentUtils.show(dialog, supportFragmentManager, "loginOut")
            }

            // The Tip returned by ManualAddressActivity arrives in the callback registered in
            // initResult.
            R.id.login_sample_btn -> {
                startSelectMap.launch(Intent(this, ManualAddressActivity::class.java))
            }
        }
    }

    /**
     * Requires a non-null token. The progress dialog is dismissed on every response. Local logout
     * and the jump to MainActivity happen only when the converted response is non-null and the
     * code counts as successful. Otherwise the screen stays as it is and shows no message.
     */
    fun loginOut() {
        val token = SharePreferenceUtil.getToken()
        showProgressDialog(true)
        UserModel.loginOut(token!!) { any, code, _ ->
            dismissProgressDialog()
            val r = RespToJava.convertToVoidResp(any, code!!)
            if (r != null && BaseResponse.isSuccessful(code)) {
                SharePreferenceUtil.logout()
                MainActivity.toOpen(this)
                finish()
            }
        }
    }

    /**
     * Fetches the profile again and saves it as the current user. It then reruns initData, so the
     * masked name and phone reflect any change.
     */
    private fun getUserInfo() {
        val token = SharePreferenceUtil.getToken()
        showProgressDialog()
        UserModel.getUserInfo { beans, errorCode, _ ->
            dismissProgressDialog()
            // Both callback values are force-unwrapped, so a null body or code throws here.
            val response = RespToJava.converterToBaseResp<UserInfoEntity>(beans!!, errorCode!!)
            response?.let {
                /*将用户信息保存到本地*/
                SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(it))
                initData()
            }
        }
    }

    /**
     * A refresh is triggered by the request code alone. The result code is not checked, so a
     * cancelled change still reloads the profile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHANGE_PHONE || requestCode == REQUEST_CHANGE_PASSWORD) {
            getUserInfo()
        }
    }

    /**
     * The request codes compared in onActivityResult.
     */
    companion object {
        private const val REQUEST_CHANGE_PASSWORD = 1334
        private const val REQUEST_CHANGE_PHONE = 1333
    }
}
