/*
 * Splash screen that plays a timed logo animation, loads shared settings and the city list, reads
 * deep links and install referrals through the Umeng link SDK, and then sends the user on. Each
 * onStart either calls getData directly or hands the launch and install data to umlinkAdapter. The
 * adapter's callbacks end either in getData or in a shared detail page opened through the
 * three-argument SplashAty. Separately, initTimer posts InitialCompletedEvent about 2.1 seconds
 * later, and toLoginMainPage answers it by choosing WelcomeActivity or MainActivity, logging in to
 * the IM SDK first when needed. hasShared links onLink and onInstall, so an install callback that
 * arrives after a link has been handled does nothing.
 */
package com.alrovio.android.valvavan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.event.InitialCompletedEvent
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.uikit.TUIKit
import com.tencent.uikit.base.IUIKitCallBack
import com.tencent.uikit.utils.ShareUtil
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty
import com.alrovio.android.valvavan.activity.festival.MusicGroupDetailActivity
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.alrovio.android.valvavan.activity.night.NightActionDetail
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity
import com.alrovio.android.valvavan.db.AppDatabaseDao
import com.alrovio.android.valvavan.db.City
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.CommonBean
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.page.home.information.InformationDetailAty
import com.alrovio.android.valvavan.page.home.label.BrandDetailAty
import com.alrovio.android.valvavan.page.home.strategy.StrategyDetailAty
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SplashAty : BaseActivity() {
    /**
     * Set at the start of every onLink callback, before any parsing; once it is true, onInstall
     * returns at once, so a handled deep link is not also treated as an install referral.
     */
    private var hasShared = false

    /**
     * Receives Umeng link results from both initUM and onNewIntent; every onLink path ends in a
     * detail-page launch or getData, onInstall either returns early or calls getData, and onError
     * only shows the error text.
     */
    val umlinkAdapter: UMLinkListener = object : UMLinkListener {
        override fun onLink(path: String?, queryParams: HashMap<String, String>?) {
            hasShared = true
            Log.e("xxx", queryParams.toString())
            try {
                if (!queryParams.isNullOrEmpty()) {
                    // openPage is read as a slash-separated page path, _linkid_ decides whether
                    // the link is followed, and c is logged as the invitation code and forwarded
                    // to the detail screen.
                    val openPage = queryParams["openPage"]
                    val linkId = queryParams["_linkid_"]
                    val c = queryParams["c"]

                    // The first inequality adds nothing: any linkId equal to the second literal
                    // already differs from the first, so only that one link id is handled and
                    // every other link id falls through to getData without navigating.
                    if ("usr1mss5m099i9k1" != linkId && "usr151k5cb2n01ch" == linkId) {
                        // For openPage "x/y/42?from=app" the split gives [x, y, 42?from=app]; its
                        // size of 3 passes the check below and the third segment becomes the share
                        // id.
                        val split = openPage?.split("/")
                        // Fewer than three segments means there is no id segment, so the normal
                        // splash flow continues instead.
                        if ((split?.size ?: 0) <= 2) {
                            Log.e("xxx", "分享数据不够2位")
                            getData()
                            return
                        }
                        var shareId = split?.get(2)
                        // Anything after a '?' in the id segment is dropped, so "42?from=app"
                        // becomes "42".
                        if (shareId != null && shareId.contains("?")) {
                            shareId = shareId.split("?")[0]
                        }
                        Log.e("xxx", "shareId $shareId")
                        Log.e("xxx", "invitationCode $c")

                        // Group-chat shares are not opened here; the id is only stored, so the
                        // normal splash flow continues and MainActivity joins the group when it
                        // opens.
                        if (ShareUtil.getShareType(openPage!!) != ShareType.GROUP_CHAT.ordinal) {
                            // toLong throws for a non-numeric id such as "abc"; the catch below
                            // turns that into a plain getData call.
                            SplashAty(ShareUtil.getShareType(openPage), shareId?.toLong()!!, c)
                        } else {
                            SharePreferenceUtil.setShareGroupId(shareId)
                            getData()
                        }
                    } else {
                        getData()
                    }
                } else {
                    getData()
                }
            } catch (e: Exception) {
                // Any exception while parsing the link or starting the detail screen falls back to
                // the normal splash flow.
                getData()
            }
        }

        override fun onInstall(installParams: HashMap<String, String>?, uri: Uri?) {
            if (hasShared) {
                return
            }
            Log.e("xxx", "$installParams - $uri")
            // A null uri prints as "null", which is not empty, so that case takes the else-if
            // branch.
            if (installParams != null && installParams.isEmpty() && uri.toString().isEmpty()) {
                getData()
            } else if (uri.toString().isNotEmpty()) {
                // When the uri has no '?', indexOf returns -1, so substring(0) passes the whole
                // url to getUrlParams.
                val url = uri.toString()
                // parameters follow the first '?' of the install link
                val urlParams = getUrlParams(url.substring(url.indexOf("?") + 1))
                // For a uri ending in "?c=AB12&openPage=x%2Fy%2F42", c is AB12 and openPage is
                // x/y/42 once getUrlParams has decoded the %2F escapes.
                val c = urlParams["c"]
                val openPage = urlParams["openPage"]
                // The invitation code and page are stored when present; getData runs either way.
                if (!TextUtils.isEmpty(c)) {
                    // openPage is stored only together with a non-empty c.
                    SharePreferenceUtil.setInvitationcodeOther(c!!)
                    openPage?.let { SharePreferenceUtil.setInvitationcodeUrl(it) }
                }
                getData()
            } else {
                getData()
            }
        }

        override fun onError(error: String?) {
            // onError does not call getData itself; navigation still follows from the timer
            // started in onStart.
            ToastUtils.showMsg(this@SplashAty, error.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    private fun initTimer() {
        // Three chained one-shot timers: after 1000 ms the animated logo loads, 600 ms later the
        // static logo replaces it on the UI thread, and 500 ms after that InitialCompletedEvent is
        // posted, 2100 ms after the call in all.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                GlideLoader.loadGif(this@SplashAty, R.drawable.ic_logo, findViewById<ImageView>(R.id.logo))
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { (findViewById<View>(R.id.logo) as ImageView).setImageResource(R.drawable.ic_logo_static) }
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                // Posting this event is what moves the user off the splash screen
                                // through toLoginMainPage; getData itself never navigates.
                                EventBus.getDefault().post(InitialCompletedEvent())
                            }
                        }, 500)
                    }
                }, 600)
            }
        }, 1000)
    }

    override fun onStart() {
        super.onStart()
        // The link SDK is consulted only when the stored privacy flag is exactly true; false or
        // null skip it and load the data directly.
        if (SharePreferenceUtil.getAgreePrivate() != true) {
            getData()
        } else {
            initUM()
        }
        // Runs on every onStart, whichever branch above was taken.
        initTimer()
    }

    private fun getData() {
        MainActivity.hasMain = false
        // The callback does nothing on a failed code, so every stored value stays as it was.
        CommonModel.getCityList { data, code, s ->
            if (BaseResponse.isSuccessful(code)) {
                data as BaseResp<CommonBean>
                // commonTags is replaced only when gravitation is present, while locationTime and
                // intervalTime below are assigned unconditionally.
                data.data.gravitation?.let {
                    commonTags = it
                }
                locationTime = data.data.locationTime
                intervalTime = data.data.intervalTime
                BaseSharedPreferenceUtils.putData(
                    this,
                    "h5_url",
                    data.data.h5Url
                )
                BaseSharedPreferenceUtils.putData(
                    this,
                    "customer_info",
                    data.data.customer
                )
                data.data.sysId?.let {
                    BaseSharedPreferenceUtils.sysId = it
                }
                data.data.imUserId?.let {
                    BaseSharedPreferenceUtils.sysIMId = it
                }
                // When cities is null, the elvis branch at the end shows a toast and the stored
                // table is left alone; an empty list still clears the table.
                data.data.cities?.let {
                    val list = ArrayList<City>()
                    it.forEach { entity ->
                        list.add(
                            City().apply {
                                fChar = entity.fChar
                                hot_key = entity.hot_key
                                id = entity.id.toInt()
                                isDel = entity.isDel
                                isHot = if (entity.isHot) 1 else 0
                                name = entity.name
                                sort = entity.sort
                            }
                        )
                    }
                    // The table is cleared and then refilled with the whole list, so each
                    // successful call replaces the cached cities instead of merging with them.
                    AppDatabaseDao.getInstance(applicationContext).cityDao()
                        .clearCity()
                    AppDatabaseDao.getInstance(applicationContext).cityDao()
                        .insertAll(list)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                } ?: ToastUtils.showMsg(this, "城市列表为空")
            }
        }
    }

    /**
     * Runs on the main thread when InitialCompletedEvent is delivered, so navigation waits for the
     * timer chain, not for getData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toLoginMainPage(event: InitialCompletedEvent) {
        SplashAty()
    }

    /**
     * Checks in order: no login or incomplete user info goes to WelcomeActivity; a logged-in user
     * without an active IM session is first logged in to TUIKit, then sent to MainActivity on
     * success or WelcomeActivity on failure; an active IM session goes straight to MainActivity.
     */
    private fun SplashAty() {
        if (!SharePreferenceUtil.isLogin()) {
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
        } else if (!UIUtils.userInfoIsComplete()) {
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
        } else if (V2TIMManager.getInstance()
                .loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED
        ) {
            val currentUserInfo = SharePreferenceUtil.getCurrentUserInfo()
            // Without stored user info there is no IM id to log in with, so the welcome screen is
            // shown.
            if (currentUserInfo == null) {
                startActivity(Intent(this, WelcomeActivity::class.java))
                finish()
            } else {
                TUIKit.login(
                    currentUserInfo.imId,
                    SharePreferenceUtil.getSignature(),
                    object : IUIKitCallBack {
                        override fun onSuccess(data: Any?) {
                            toMain()
                        }

                        override fun onError(module: String, code: Int, desc: String) {
                            toLogin()
                        }
                    }
                )
            }
        } else {
            toMain()
        }
    }

    private fun toLogin() {
        startActivity(Intent(this, WelcomeActivity::class.java))
        finish()
    }

    private fun toMain() {
        MainActivity.toOpen(this)
        finish()
    }

    fun initUM() {
        // The launch intent's data is parsed as a deep link and install parameters are requested;
        // both report to umlinkAdapter, where hasShared stops install handling when onLink has
        // already run.
        MobclickLink.handleUMLinkURI(this, intent.data, umlinkAdapter)
        MobclickLink.getInstallParams(this, true, umlinkAdapter)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A link delivered to the running activity is handled the same way, without asking for
        // install parameters again.
        val u: Uri? = intent?.data
        MobclickLink.handleUMLinkURI(this@SplashAty, u, umlinkAdapter)
    }

    /**
     * type 类型
     * id   要跳转页面的id
     */
    fun SplashAty(type: Int, id: Long, c: String?) {
        // Each share type maps to its own detail screen and its own extra key for the Long id;
        // only the MUSIC type also passes c, under "code".
        val intent = Intent()
        if (type == ShareType.PLAY.ordinal) {
            intent.setClass(this, StrategyDetailAty::class.java)
            intent.putExtra("EXTRA_TITLE", id)
        } else if (type == ShareType.NIGHT_CLUB.ordinal) {
            // 酒吧
            intent.setClass(this, NightClubDetailAty::class.java)
            intent.putExtra("id", id)
        } else if (type == ShareType.NIGHT_ACTION.ordinal) {
            // 活动
            intent.setClass(this, NightActionDetail::class.java)
            intent.putExtra("activityId", id)
        } else if (type == ShareType.NIGHT_GROUP.ordinal) {
            // 酒吧组
            intent.setClass(this, NightGroupDetailActivity::class.java)
            intent.putExtra("id", id)
        } else if (type == ShareType.MUSIC_GROUP.ordinal) {
            // 音乐节组
            intent.setClass(this, MusicGroupDetailActivity::class.java)
            intent.putExtra("id", id)
        } else if (type == ShareType.MUSIC.ordinal) {
            // 音乐节
            intent.setClass(this, MusicFestivalsDetailAty::class.java)
            intent.putExtra("extra_id", id)
            intent.putExtra("code", c)
        } else if (type == ShareType.MUSICIAN.ordinal) {
            // 音乐人
            intent.setClass(this, MusicianActivity::class.java)
            intent.putExtra("key", id)
        } else if (type == ShareType.WEIBO.ordinal) {
            // 微博
            intent.setClass(this, CommunityDetailAty::class.java)
            intent.putExtra("extra_data", id)
        } else if (type == ShareType.BRAND.ordinal) {
            // 酒牌
            intent.setClass(this, BrandDetailAty::class.java)
            intent.putExtra("key", id)
        } else if (type == ShareType.NEWS.ordinal) {
            // 资讯
            intent.setClass(this, InformationDetailAty::class.java)
            intent.putExtra("EXTRA_TITLE", id)
        }
        startActivity(intent)
        finish()
    }

    /**
     * 把url参数转换成map
     *
     * @param param
     * @return
     */
    fun getUrlParams(param: String): Map<String, String> {
        val map: MutableMap<String, String> = HashMap(0)
        if (TextUtils.isEmpty(param)) {
            return map
        }
        // For "c=AB12&openPage=x%2Fy%2F42" the result is {c=AB12, openPage=x/y/42}; "k=a=b" splits
        // into three parts and is dropped, "k=" is kept with an empty value, and a repeated key
        // keeps its last value.
        val params = param.split("&").toTypedArray()
        for (s in params) {
            val p = s.split("=").toTypedArray()
            if (p.size == 2) {
                // Only these four escapes are decoded; any other percent sequence stays as
                // written.
                map[p[0]] = p[1]
                    .replace("%2F", "/")
                    .replace("%3F", "?")
                    .replace("%3D", "=")
                    .replace("%26", "&")
            }
        }
        return map
    }
}
