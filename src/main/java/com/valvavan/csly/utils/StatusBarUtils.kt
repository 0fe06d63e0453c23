/*
 * The wrapper only holds the activity, and init does all the work, so nothing changes until init
 * is called.
 */
package com.valvavan.csly.utils

import android.app.Activity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * Makes an activity's status bar transparent, with the content drawn behind it.
 * Usage: StatusBarUtils.with(activity).init()
 */
class StatusBarUtils private constructor(private val activity: Activity) {

    fun init() {
        QMUIStatusBarHelper.translucent(activity)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): StatusBarUtils = StatusBarUtils(activity)
    }
}
