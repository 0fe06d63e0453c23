/*
 * Process-wide setup and state: onCreate keeps the single application instance for the static
 * accessors, loads preferences and the server host, listens for IM recommendation messages, and
 * counts started activities to know whether the app is in the foreground. The companion's flags
 * and follow count live as long as the process and return to their defaults only when it restarts.
 */
package com.alrovio.android.valvavan

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.valvavan.csly.entity.RecommendEntity
import com.valvavan.csly.event.RecommendRefresh
import com.valvavan.csly.net.HttpClientLoader
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.valvavan.timsdk.IMApplication
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.Utils
import org.greenrobot.eventbus.EventBus

class ValvavanApplication : IMApplication() {

    companion object {
        /**
         * Set in onCreate; getNewInstance and newSharedPreferences throw if called before that.
         */
        private lateinit var instance: ValvavanApplication

        /** Whether a video shows the mobile-data tip; off once the user has accepted it. */
        var needShowWifiTip = true

        /** Whether MainActivity may offer to switch to the located city; off once answered. */
        var needShowLocationTips = true

        /** True while one of the app's activities is started. */
        var isForeground = false
            private set

        /** How many users the current user follows, as the drawer last showed it. */
        var followCount = 0

        /** WeChat open-platform app id of this app (not in the source; set it when registering with WeChat). */
        val wx_appid: String = ""

        /** Also in the stored user, whose followCount the drawer shows. */
        fun addFollowCount(count: Int) {
            // A negative count lowers both copies; with no stored user only the in-memory count
            // changes.
            followCount += count
            SharePreferenceUtil.currentUserInfo?.let {
                it.followCount += count
                // The changed user is serialized again and written back, so the stored copy stays
                // in step with followCount.
                SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(it))
            }
        }

        fun getNewInstance(): ValvavanApplication = instance

        fun newSharedPreferences(): SharedPreferences =
            instance.getSharedPreferences(SharePreferenceUtil.SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Started minus stopped activities, changed only by the lifecycle callbacks below.
     */
    private var startedActivities = 0

    /** The recommending system user (sysIMId, from the common config) sends a recommended user as JSON. */
    private object RecommendReceiver : V2TIMSimpleMsgListener() {
        override fun onRecvC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
            // Messages from any other sender or without a payload are ignored.
            if (sender?.userID == BaseSharedPreferenceUtils.sysIMId && customData != null)
                // Posted sticky, so a subscriber that registers later still receives the latest
                // recommendation.
                EventBus.getDefault().postSticky(RecommendRefresh(Gson().fromJson(String(customData), RecommendEntity::class.java)))
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Preferences are initialised before baseUrl is read from them on the next line.
        SharePreferenceUtil.init()
        // The host setting (written by the staff host switch) decides the server the loaders use.
        HttpClientLoader.BASE_URL = SharePreferenceUtil.baseUrl
        V2TIMManager.getInstance().addSimpleMsgListener(RecommendReceiver)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // When one activity opens another, the new one starts before the old one stops, so
                // the count stays above zero across the switch and isForeground does not drop to
                // false in between.
                isForeground = ++startedActivities > 0
            }

            override fun onActivityStopped(activity: Activity) {
                isForeground = --startedActivities > 0
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
