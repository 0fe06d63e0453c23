/*
 * One timestamp is shared by every caller, so a guarded tap anywhere blocks all guarded taps for
 * 500 ms.
 */
package com.valvavan.csly.utils

import android.os.SystemClock

/**
 * Guards click handlers against double taps: the first tap passes, any tap that follows the last
 * accepted one within [MIN_CLICK_DELAY_TIME] ms is reported as fast and should be ignored.
 */
object BaseClickUtils {
    private const val MIN_CLICK_DELAY_TIME = 500L
    /**
     * Starts one delay in the past, so the first call always passes.
     */
    private var lastClickTime = -MIN_CLICK_DELAY_TIME

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true
        }
        // Only accepted taps move the mark: taps at 0, 400 and 800 ms pass, are blocked, and pass.
        lastClickTime = now
        return false
    }
}
