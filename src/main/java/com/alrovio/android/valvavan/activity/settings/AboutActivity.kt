/*
 * Shows the about screen, with links to the privacy and user pages in the in-app browser, a fixed
 * version label and an update check. checkUpdate sends the current version number to the server.
 * If the reply says an upgrade exists, a dialog is shown, and confirming it calls updateApp.
 * updateApp sends the user either to the device's own app market or to a download page in the
 * browser.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.valvavan.timsdk.utils.BrandUtil
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.VersionEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.widget.dialog.UpdateAppDialog
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        tool_bar.onBack { it.setOnClickListener { finish() } }
        tool_bar.onTitle("关于") {}
        tool_bar.hideIcon()

        private_layout.setOnClickListener {
            X5BrowserActivity.toOpenNewPage(this,ConstantJumpUrl.PRIVACY_URL)
        }
        user_layout.setOnClickListener {
            X5BrowserActivity.toOpenNewPage(this,ConstantJumpUrl.ABOUT_URL)
        }
        check_update.setOnClickListener { checkUpdate() }
        version.text = "版本号：1.1.3"
    }

    private fun checkUpdate() {
        // 113 is the same number as the 1.1.3 shown in the version label, so both must change
        // together.
        CommonModel.checkUpdate(113) { obj, code, msg ->
            if (BaseResponse.isSuccessful(code)){
                val versionInfo = (obj as BaseResp<*>).data as VersionEntity
                if (versionInfo.upgrade) {
                    showUpdateDialog(versionInfo)
                } else {
                    ToastUtil.toastShortMessage("已经是最新版本")
                }
            } else {
                ToastUtil.toastShortMessage(msg)
            }
        }
    }

    private fun showUpdateDialog(versionInfo: VersionEntity) {
        UpdateAppDialog({ code, _ ->
            if(code == 0) {
                updateApp()
            }
        },versionInfo)
            .show(supportFragmentManager, "UpdateAppDialog")
    }
    private fun updateApp() {
        var isOpen: Boolean = false
        val uri: Uri
        var marketPkgName = ""
        // Picks the app market package by device brand; if no brand matches, the name stays empty.
        if (BrandUtil.isBrandHuawei()) {
            marketPkgName = "com.huawei.appmarket"
        } else if (BrandUtil.isBrandXiaoMi()) {
            marketPkgName = "com.xiaomi.market"
        } else if (BrandUtil.isBrandOppo()) {
            // For this brand the newer market package is used when it is installed, and the older
            // one otherwise.
            marketPkgName =
                if (isAvilible("com.heytap.market")) "com.heytap.market" else "com.oppo.market"
        } else if (BrandUtil.isBrandVivo()) {
            marketPkgName = "com.bbk.appstore"
        } else if (BrandUtil.isBrandMeizu()) {
            marketPkgName = "com.meizu.mstore"
        }
        // The first brand never uses its market here even though a package name is set, so it
        // always falls through to the browser.
        if (isAvilible(marketPkgName) && !BrandUtil.isBrandHuawei()) {
            isOpen = true
        }

        // 不是华为手机并且安装了相对应的应用市场
        if (isOpen) {
            val intent = Intent(Intent.ACTION_VIEW)
            uri = Uri.parse("market://details?id=" + this@AboutActivity.packageName)
            intent.data = uri
            intent.setPackage(marketPkgName)
            startActivity(intent)
        } else {
            // The base page address comes from shared preferences, with a built-in default when
            // none is stored, and download is appended to it.
            val url: String =
                BaseSharedPreferenceUtils.getData(
                    this@AboutActivity,
                    "h5_url",
                    "https://h5.example"
                )!!
                    .toString()
            // 系统默认浏览器更新APP
            val openUrlIntent = Intent(Intent.ACTION_VIEW)
            openUrlIntent.data = Uri.parse(url + "download")
            // Checked first so the app does not crash when no installed app can open the URL; in
            // that case nothing happens.
            if (openUrlIntent.resolveActivity(packageManager) != null) {
                startActivity(openUrlIntent)
            }
        }
    }

    private fun isAvilible(pkgName: String): Boolean {
        try {
            // Any exception from the lookup, such as the package not being installed, counts as
            // unavailable.
            packageManager.getPackageInfo(pkgName, 0)
        } catch (e: Exception) {
            return false
        }
        return true
    }

}
