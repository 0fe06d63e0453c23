/*
 * Shares the common tags loaded at startup with every screen through a static field, which stays
 * null until set and is lost with the process.
 */
package com.alrovio.android.valvavan.activity

import com.alrovio.android.valvavan.net.api.entity.GravitationTags
import com.valvavan.csly.view.BaseBaseActivity

/**
 * Base of the app's screens: status bar, progress dialog, keyboard and paging helpers come from
 * [BaseBaseActivity]; the common tags that the splash screen loads are shared here.
 */
open class BaseActivity : BaseBaseActivity() {

    fun getCommonTags(): GravitationTags? = commonTags

    companion object {
        /** The gravitation tags of `ba/system/config/common`, set by SplashAty. */
        var commonTags: GravitationTags? = null
    }
}
