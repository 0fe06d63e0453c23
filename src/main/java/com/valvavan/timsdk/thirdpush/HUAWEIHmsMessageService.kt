/*
 * A companion helper sets the Huawei launcher badge through that launcher's content provider. The
 * service itself refuses binding, since onBind returns null.
 */
package com.valvavan.timsdk.thirdpush

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder

/**
 * Huawei push service of the IM module. Here it keeps the launcher badge of Huawei phones: the
 * unread count goes to the Huawei launcher's badge provider.
 */
class HUAWEIHmsMessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private val BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/")

        /** Sets the launcher badge to number (0 clears it); a launcher without badges ignores it. */
        fun updateBadge(context: Context, number: Int) {
            // Without a launch intent there is no launcher activity to badge, so nothing is sent.
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
            val extra = Bundle().apply {
                putString("package", context.packageName)
                putString("class", launcher.className)
                // The provider gets the package, its launcher activity's class and the count under
                // these keys.
                putInt("badgenumber", number)
            }
            try {
                context.contentResolver.call(BADGE_URI, "change_badge", null, extra)
            } catch (e: Exception) {
                // not a Huawei launcher
            }
        }
    }
}
