/*
 * Hosts the app's main screen: five tab fragments kept in one container and switched by a bottom
 * bar, plus a side drawer that mirrors the stored user profile and sends most entries through a
 * login check. Startup runs a chain, an update check and then a VIP check, whose end starts AMap
 * location. After each good fix the handler stops the client and schedules a restart, so fixes
 * arrive in cycles. Fixes are stored in preferences, uploaded when logged in, and may prompt a
 * city switch. EventBus events from other screens land here and open detail pages, switch tabs,
 * refresh the unread badge or restart this activity.
 */
package com.alrovio.android.valvavan

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.qmuiteam.qmui.kotlin.onClick
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.event.BannerEvent
import com.valvavan.csly.event.ChatSetEvent
import com.valvavan.csly.event.GravitationMain
import com.valvavan.csly.event.JsOpenEvent
import com.valvavan.csly.event.LocationEvent
import com.valvavan.csly.event.LoginRefresh
import com.valvavan.csly.event.NotifyEvent
import com.valvavan.csly.event.OpenDrawer
import com.valvavan.csly.event.ShareEvent
import com.valvavan.csly.event.ToCitySelected
import com.valvavan.csly.event.ToLoginEvent
import com.valvavan.csly.event.UnReadEvent
import com.valvavan.csly.event.UserInfoEvent
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.valvavan.csly.view.BaseBaseActivity
import com.valvavan.csly.view.dialog.VipTipsDialog
import com.valvavan.timsdk.index.IMFragment
import com.valvavan.timsdk.login.UserInfo
import com.valvavan.timsdk.profile.WebViewActivityIM
import com.valvavan.timsdk.thirdpush.HUAWEIHmsMessageService
import com.valvavan.timsdk.utils.BrandUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.uikit.component.UnreadCountTextView
import com.tencent.uikit.modules.conversation.ConversationManagerKit
import com.tencent.uikit.utils.ShareUtil
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.common.ChatSetActivity
import com.alrovio.android.valvavan.activity.common.CitySelectDialog
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.activity.community.MyInfoActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.activity.festival.GroupExamineActivity
import com.alrovio.android.valvavan.activity.festival.MusicFestivalListAty
import com.alrovio.android.valvavan.activity.festival.MusicFestivalsDetailAty
import com.alrovio.android.valvavan.activity.festival.MusicGroupDetailActivity
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.alrovio.android.valvavan.activity.mine.MyOrderPager
import com.alrovio.android.valvavan.activity.night.NightActionDetail
import com.alrovio.android.valvavan.activity.night.NightClubDetailAty
import com.alrovio.android.valvavan.activity.night.NightClubListAty
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity
import com.alrovio.android.valvavan.activity.night.NightGroupListActivity
import com.alrovio.android.valvavan.activity.settings.AboutActivity
import com.alrovio.android.valvavan.activity.settings.AddressListActivity
import com.alrovio.android.valvavan.activity.settings.AudienceListActivity
import com.alrovio.android.valvavan.activity.settings.GravitationMainActivity
import com.alrovio.android.valvavan.activity.settings.MyCustomerServiceAty
import com.alrovio.android.valvavan.activity.settings.MyFansAty
import com.alrovio.android.valvavan.activity.settings.MyFavoriteAty
import com.alrovio.android.valvavan.activity.settings.MyFollowAty
import com.alrovio.android.valvavan.activity.settings.MyGroupActivityIM
import com.alrovio.android.valvavan.activity.settings.MyInvitationActivity
import com.alrovio.android.valvavan.activity.settings.MyWalletAty
import com.alrovio.android.valvavan.activity.settings.SystemSettingsAty
import com.alrovio.android.valvavan.activity.vip.VipCenterAty
import com.alrovio.android.valvavan.entity.BannerType
import com.alrovio.android.valvavan.entity.BaseAreaEntity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.entity.VersionEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.page.circle.CircleFrag
import com.alrovio.android.valvavan.page.home.HomeFragment
import com.alrovio.android.valvavan.page.home.HomeInformationAty
import com.alrovio.android.valvavan.page.home.information.InformationDetailAty
import com.alrovio.android.valvavan.page.home.label.BrandDetailAty
import com.alrovio.android.valvavan.page.home.strategy.StrategyDetailAty
import com.alrovio.android.valvavan.page.music.MusicFestivalsFrag
import com.alrovio.android.valvavan.page.nightclub.NightClubFrag
import com.alrovio.android.valvavan.upload.PermissionHelper
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.FileUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.MapUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.BlackCardView
import com.alrovio.android.valvavan.widget.LevelView
import com.alrovio.android.valvavan.widget.MemberView
import com.alrovio.android.valvavan.widget.dialog.UpdateAppDialog
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import com.zhl.cbdialog.CBDialogBuilder

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Tab indexes are fixed and shared by fragmentList, showFragment and the bar listener: 0 night
 * club, 1 music festivals, 2 home, 3 circle, 4 IM. Every subscriber method here runs on the main
 * thread, so it can touch views directly.
 */
class MainActivity : BaseActivity() {

    /**
     * Index of the tab on screen. It starts at 2, so the home fragment shows first. showFragment
     * updates it, and the drawer close handler reads it to reach the current fragment.
     */
    private var mCurrentPosition = 2

    /**
     * Assigned in initListener, so openDrawer and onBackPressed rely on onCreate having run that
     * method first.
     */
    lateinit var drawerLayout: DrawerLayout

    //记录当前要展示的碎片类
    private val fragmentList = mutableListOf<Fragment>()

    //fragment的管理对象
    private val mManager: FragmentManager = supportFragmentManager

    /**
     * Replaced by a new transaction on every initFragment and showFragment call, and each one is
     * committed once at the end of that method.
     */
    private lateinit var transaction: FragmentTransaction

    //定位客户端
    private var locationClient: AMapLocationClient? =
        null
    private var pushLocationTimeLong = 0L  //上次推送位置时间

    private var myListener: AMapLocationListener? = null
    /**
     * Drawer avatar view. It is bound in initListener, and freshHeadLayout loads the image into
     * it. onCreate runs initListener before onResume calls freshHeadLayout, so the view is always
     * bound in time.
     */
    lateinit var imageHeard: CircleImageView

    /**
     * Order matters here. loadFragments adds the fragments and marks the default tab before
     * initListener attaches the tab listener. initRegister registers the result launcher while the
     * activity is still being created, which the Activity Result API requires. checkOnline comes
     * last; its update and VIP checks are what first start location.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setBarDarkMode()
        checkIM()
        loadFragments()
        // Permission results come back through onRequestPermissionsResult, where a result with
        // request code 127 starts location once the first permission is granted.
        PermissionHelper.getInstance().getPermissions(this)
        initListener()
        // The tab listener is registered only now, after initFragment set currentItem: show the
        // default tab here.
        showFragment(mCurrentPosition)
        initRegister()
        //初始化区域
        parseAreaData()
        //初始化定位
        initLocation()
        //检查更新
        checkOnline()
    }

    /**
     * Restarts location at once when the activity starts while the app is not marked foreground.
     * Three more conditions must hold: more than intervalTime seconds have passed since the last
     * such restart, a location is already stored, and the user is logged in. With intervalTime 60,
     * a start 45 s after the last push does nothing, while one at 75 s starts a fix.
     */
    override fun onStart() {
        val currentTime = System.currentTimeMillis()
        if (!ValvavanApplication.isForeground && currentTime - pushLocationTimeLong > BaseBaseActivity.intervalTime.toLong() * 1000L && SharePreferenceUtil.parseLocation() != null && SharePreferenceUtil.isLogin()) {
            // Any pending delayed start from the normal cycle is dropped first, so the client is
            // not started twice by two queued messages.
            mHandler.removeMessages(2)
            mHandler.sendEmptyMessage(2)
            pushLocationTimeLong = System.currentTimeMillis()
        }
        super.onStart()
        // Read by companion toOpen to choose between restarting this screen by event and launching
        // a new one.
        hasMain = true
    }

    /**
     * The drawer header is rebuilt on every resume, so profile data stored while another screen
     * was on top shows up on return.
     */
    override fun onResume() {
        super.onResume()
        freshHeadLayout()
    }

    /**
     * Drives the location cycle on the main thread. Message 1 comes from a good fix: it stops the
     * client and posts 2 after locationTime seconds, so 30 gives a 30000 ms delay. Message 2
     * starts the client, and the next good fix posts 1 again. Message 3 selects the circle tab.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> { //停止定位
                    locationClient?.stopLocation()
                    sendEmptyMessageDelayed(2, locationTime.toLong() * 1000L)
                }
                2 -> { //开始定位
                    locationClient?.startLocation()
                }
                3 -> { //切换到圈子
                    // Setting currentItem goes through the bar's selection listener, so the
                    // fragment switch and status bar style follow as they would for a tap.
                    findViewById<BottomNavigationViewEx>(R.id.nav_view).currentItem = 3
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first entry of grantResults is checked. An empty array, which Android delivers
        // when the request is interrupted, starts nothing.
        if (requestCode == 127) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mHandler.sendEmptyMessage(2)
            }
        }
    }

    private fun initRegister() {
        // Launcher for the login screen opened from the drawer. The callback only reads the result
        // fields. The drawer catches up on the next onResume through freshHeadLayout.
        registerForActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            val resultCode = result.resultCode
            val extra = intent?.getStringExtra("extra")
        }
    }

    lateinit var registerForActivityResult: ActivityResultLauncher<Intent>
    private var mExitTime: Long = 0


    /**
     * Builds the AMap client and its listener once and does not start locating. Starting is left
     * to checkVip, onStart, the permission result and the handler cycle.
     */
    private fun initLocation() {
        if (null == locationClient) {
            locationClient = AMapLocationClient(this)
            //设置定位监听
            myListener = AMapLocationListener { amapLocation ->
                if (amapLocation.errorCode == 0) {
                    // Each successful fix ends the current cycle: the handler stops the client and
                    // schedules the next start.
                    mHandler.sendEmptyMessage(1)
                    val lat = amapLocation.latitude//获取纬度
                    val lng = amapLocation.longitude//获取经度
                    var cityName = amapLocation.city
                    var cityCode = amapLocation.adCode
                    // Keeps the first four characters of adCode and appends 00, so 110105 becomes
                    // 110100. A null adCode, or one of four characters or fewer, falls back to the
                    // client's cityCode.
                    cityCode = if (cityCode?.length ?: 0 > 4) {
                        cityCode!!.substring(0, 4) + "00"
                    } else {
                        amapLocation.cityCode
                    }
                    val address = amapLocation.address
                    val event = LocationEvent(cityName, cityCode, lat, lng)
                    // The event is posted only on the very first fix ever stored, once stored (the
                    // tabs read it). Later fixes update storage silently, so listeners are not reset
                    // on every cycle.
                    val firstFix = SharePreferenceUtil.parseLocation() == null
                    SharePreferenceUtil.setLocation(Utils.convertObjectToStr(event))
                    if (firstFix) {
                        EventBus.getDefault().post(event)
                    }
                    //上传位置
                    SharePreferenceUtil.parseLocation()?.let {
                        // The upload uses the record just read back from preferences rather than
                        // the raw fix. Its callback ignores the result, and logged-out users
                        // upload nothing.
                        if (SharePreferenceUtil.isLogin()) {
                            CommonModel.uploadLocation(it.city, it.cityCode, it.lat, it.lng) { _, _, _ -> }
                        }
                    }

                    //判断选择城市
                    cityName = SharePreferenceUtil.parseLocation()?.city
                    // The city name tested here comes from the stored record, which was
                    // overwritten with this fix a few lines above. The tip is considered only
                    // while needShowLocationTips is true and that name is not empty.
                    if (ValvavanApplication.needShowLocationTips && !TextUtils.isEmpty(cityName)) {
                        //判断是否相同
                        if (!(cityName ?: "").contains(Utils.readChooseCity(this))) {
                            // Matching is by substring: a located name that contains the chosen
                            // city counts as the same city, so no prompt is shown. The flag is
                            // cleared before the dialog is built, so fixes arriving in later
                            // cycles do not stack more dialogs while this one is open.
                            ValvavanApplication.needShowLocationTips = false
                            CBDialogBuilder(this@MainActivity, CBDialogBuilder.DIALOG_STYLE_NORMAL, false).setTouchOutSideCancelable(false).setCancelable(false)
                                .showIcon(false).showCancelButton(true)
                                .setDialogBackground(R.color.bg3)
                                .setConfirmButtonTextColor(resources.getColor(R.color.t9, null))
                                .setCancelButtonTextColor(resources.getColor(R.color.t1, null))
                                .setConfirmBackgroundResouce(R.color.bg3)
                                .setCancelBackgroundResouce(R.color.bg3)
                                .setButtonClickListener(true) { context, dialog, which ->
                                    when (which) {
                                        // Switching makes the located city the chosen one and
                                        // tells listeners through a LocationEvent with this fix's
                                        // code and coordinates. The flag is set back to true, so a
                                        // later fix in yet another city can prompt again.
                                        0 -> {
                                            ValvavanApplication.needShowLocationTips = true
                                            SharePreferenceUtil.chooseCity = cityName
                                            //EventBus发送切换定位
                                            val locationEvent = LocationEvent(cityName.orEmpty(), cityCode, lat, lng)
                                            EventBus.getDefault().post(locationEvent)
                                        }
                                        // Declining leaves the flag false, so no further prompt
                                        // appears until something sets it to true again.
                                        1 -> {
                                            ValvavanApplication.needShowLocationTips = false
                                        }
                                    }
                                }.setCancelButtonText("取消").setConfirmButtonText("确定切换").setTitle("提示").setMessage("您目前的定位在${SharePreferenceUtil.chooseCity},是否要将地址切换到$cityName").create().show()
                        }
                    }
                } else {
                    //定位失败
                    LogUtils.e("xxx", "定位错误:" + amapLocation.errorCode + " info:" + amapLocation.errorInfo)
                }
            }
            // Options from MapUtils.initLocOption are applied once, after the listener and before
            // any start.
            locationClient?.setLocationListener(myListener)
            locationClient?.setLocationOption(MapUtils.initLocOption())
        }
    }

    /**
     * Rebuilds all five tabs in one transaction. Fragments the manager already holds in
     * nav_host_fragment, such as ones it restored after the activity was recreated, are removed
     * along with the tracked ones. That way no duplicate stays behind the new set.
     */
    private fun initFragment() {
        transaction = mManager.beginTransaction()
        //添加碎片
        for (fragment in fragmentList + mManager.fragments.filter { it.id == R.id.nav_host_fragment }) {
            transaction.remove(fragment)
        }
        fragmentList.clear()
        // The add order sets the index used everywhere else: 0 night club, 1 music festivals, 2
        // home, 3 circle, 4 IM.
        fragmentList.add(NightClubFrag())
        fragmentList.add(MusicFestivalsFrag())
        fragmentList.add(HomeFragment())
        fragmentList.add(CircleFrag())
        fragmentList.add(IMFragment())
        for (fragment in fragmentList) {
            // Every tab is added hidden, and showFragment later decides which one to reveal.
            transaction.add(R.id.nav_host_fragment, fragment)
            transaction.hide(fragment)
        }
        //默认展示首页
        val navView: BottomNavigationViewEx = findViewById(R.id.nav_view)
        // Only marks the tab: the selection listener is not registered yet, so onCreate shows the
        // fragment itself.
        navView.currentItem = mCurrentPosition

        transaction.commit()
    }

    /**
     * Selecting the tab already on screen reloads it: the visible fragment is removed and a new
     * instance takes its list slot. Tapping home while home shows gives a fresh HomeFragment, and
     * the other tabs are already hidden in that case. The IM tab at index 4 is never replaced this
     * way. Any other selection hides all five and shows the target. The first call from onCreate
     * takes that second path, since nothing is visible yet.
     */
    private fun showFragment(position: Int) {
        mCurrentPosition = position
        transaction = mManager.beginTransaction()
        if (fragmentList[position].isVisible && position != 4) {
            var fragment = fragmentList.removeAt(position)
            transaction.remove(fragment)
            fragment = when (position) {
                0 -> {
                    NightClubFrag()
                }
                1 -> {
                    MusicFestivalsFrag()
                }
                2 -> {
                    HomeFragment()
                }
                3 -> {
                    CircleFrag()
                }
                4 -> {
                    IMFragment()
                }
                else -> {
                    fragment
                }
            }
            // The new instance goes back at the same index, which keeps the order the bar listener
            // relies on.
            fragmentList.add(position, fragment)

            transaction.add(R.id.nav_host_fragment, fragment)
        } else {
            for (fragment in fragmentList) {
                transaction.hide(fragment)
            }
            transaction.show(fragmentList[position])
        }
        transaction.commit()
    }

    private fun initListener() {
        (findViewById<BottomNavigationViewEx>(R.id.nav_view)).setOnNavigationItemSelectedListener {
            // Each branch sets the status bar style for its tab and then shows the tab. Circle and
            // message follow isDarkStatus, while the others always use dark mode. Unknown item ids
            // fall back to home.
            when (it.itemId) {
                R.id.navigation_circle -> {
                    if (isDarkStatus()) {
                        setBarDarkMode()
                    } else {
                        setBarLightMode()
                    }
                    showFragment(3)
                }
                R.id.navigation_home -> {
                    setBarDarkMode()
                    showFragment(2)
                }
                R.id.navigation_message -> {
                    if (isDarkStatus()) {
                        setBarDarkMode()
                    } else {
                        setBarLightMode()
                    }
                    showFragment(4)
                }
                R.id.navigation_music -> {
                    setBarDarkMode()
                    showFragment(1)
                }
                R.id.navigation_night -> {
                    setBarDarkMode()
                    showFragment(0)
                }
                else -> {
                    setBarDarkMode()
                    showFragment(2)
                }
            }
            // Returning true lets the bar mark the tapped item as selected.
            true
        }
        // The drawer entries below share two guards. BaseClickUtils.isFastClick drops repeated
        // taps, and most targets go through startActivityPage, which sends logged-out users to
        // LoginAty instead.
        imageHeard = findViewById(R.id.drawer_image_heard)
        // 侧滑栏
        val headerView = findViewById<NavigationView>(R.id.nav_view_ce).getHeaderView(0)
        //会员
        headerView.findViewById<LinearLayout>(R.id.header_vip_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            VipCenterAty.toOpenPage(this, VipCenterAty.VipCenterType.MEMBER)
        }
        //个人信息卡片
        headerView.findViewById<CardView>(R.id.heard_info_layout).onClick { }
        //积分
        headerView.findViewById<LinearLayout>(R.id.score_layout).onClick {
            // UIUtils.withAuth is checked before the fast-click guard, and a false result ends the
            // tap there.
            if (!UIUtils.withAuth(this)) return@onClick
            if (BaseClickUtils.isFastClick()) return@onClick
            ToastUtil.toastShortMessage("该功能暂未开放")
        }
        //关注
        headerView.findViewById<LinearLayout>(R.id.follow_layout).onClick {
            if (!UIUtils.withAuth(this)) return@onClick
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivity(Intent(this, MyFollowAty::class.java))
        }
        //粉丝
        headerView.findViewById<LinearLayout>(R.id.fans_layout).onClick {
            if (!UIUtils.withAuth(this)) return@onClick
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivity(Intent(this, MyFansAty::class.java))
        }
        //我的订单
        headerView.findViewById<ConstraintLayout>(R.id.heard_three).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            val bundle = Bundle()
            bundle.putInt("extra_str_tab_index", 0)
            startActivityPage(MyOrderPager::class.java, bundle)
        }
        //我的钱包
        headerView.findViewById<LinearLayout>(R.id.heard_four).onClick {
            // The wallet entries all open MyWalletAty and differ only by the tab index in the
            // Bundle. It is 0 for this entry and the transaction entry, 1 for balance, 2 for
            // coupons and 3 for bank cards, matching the entries' own labels.
            if (BaseClickUtils.isFastClick()) return@onClick
            val bundle = Bundle()
            bundle.putInt("extra_str_tab_index", 0)
            startActivityPage(MyWalletAty::class.java, bundle)
        }
        //交易流水
        headerView.findViewById<RelativeLayout>(R.id.nav_my_wallet_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            val bundle = Bundle()
            bundle.putInt("extra_str_tab_index", 0)
            startActivityPage(MyWalletAty::class.java, bundle)
        }
        //我的余额
        headerView.findViewById<RelativeLayout>(R.id.nav_my_balance_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            val bundle = Bundle()
            bundle.putInt("extra_str_tab_index", 1)
            startActivityPage(MyWalletAty::class.java, bundle)
        }
        //优惠券
        headerView.findViewById<RelativeLayout>(R.id.nav_my_discount_coupon_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            val bundle = Bundle()
            bundle.putInt("extra_str_tab_index", 2)
            startActivityPage(MyWalletAty::class.java, bundle)
        }
        //我的银行卡
        headerView.findViewById<RelativeLayout>(R.id.nav_my_bank_card_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            val bundle = Bundle()
            bundle.putInt("extra_str_tab_index", 3)
            startActivityPage(MyWalletAty::class.java, bundle)
        }
        //我的群聊（夜有群）
        headerView.findViewById<LinearLayoutCompat>(R.id.nav_group_night_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            val navBundle = Bundle()
            navBundle.putInt("extra_str_tab_index", 0)
            startActivityPage(MyGroupActivityIM::class.java, navBundle)
        }
        //我的群聊（音有群）
        headerView.findViewById<LinearLayoutCompat>(R.id.nav_group_music_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            val navBundle = Bundle()
            navBundle.putInt("extra_str_tab_index", 1)
            startActivityPage(MyGroupActivityIM::class.java, navBundle)
        }
        //我的收藏
        headerView.findViewById<LinearLayout>(R.id.heard_five).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            val bundle = Bundle()
            bundle.putInt("extra_str_tab_index", 0)
            startActivityPage(MyFavoriteAty::class.java, bundle)
        }
        //常用购票人
        headerView.findViewById<RelativeLayout>(R.id.nav_common_people_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivityPage(AudienceListActivity::class.java)
        }
        //收货地址
        headerView.findViewById<RelativeLayout>(R.id.nav_shipping_address_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivityPage(AddressListActivity::class.java)
        }
        //俱乐部客服
        headerView.findViewById<RelativeLayout>(R.id.nav_club_customer_service_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivityPage(MyCustomerServiceAty::class.java)
        }
        //我的销售
        headerView.findViewById<RelativeLayout>(R.id.nav_common_my_sales_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            // Retargets the Intent this activity was started with, so any extras it already
            // carries travel along with url. The url joins the stored h5_url base, a fixed path
            // and the current token.
            val intent = this@MainActivity.intent.setClass(this@MainActivity, WebViewActivityIM::class.java)
            intent.putExtra("url", BaseSharedPreferenceUtils.getData(this@MainActivity, "h5_url", "").toString() + "my-distribution?token=" + SharePreferenceUtil.token)
            startActivity(intent)
        }
        //邀请有礼
        headerView.findViewById<RelativeLayout>(R.id.nav_common_invitation_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivityPage(MyInvitationActivity::class.java)
        }
        //深色模式
        headerView.findViewById<RelativeLayout>(R.id.nav_dark_mode_layout).onClick { }
        //帮助和反馈
        headerView.findViewById<RelativeLayout>(R.id.nav_help_and_feedback_layout).onClick { }
        //分享APP
        headerView.findViewById<RelativeLayout>(R.id.nav_share_valvavan_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            ShareUtil.showShareAppDialog(this@MainActivity,
                "这个APP竟然有这么多朋友在用",
                "终于有一款APP能把电音、嘻哈爱好者聚齐起来畅所欲言了。还可以在线订夜店卡座购买音乐节门票，不信你不喜欢！",
                "0",
                "https://files.example/fed/image/share_logo.png",
                0
            )
        }
        //关于我们
        headerView.findViewById<RelativeLayout>(R.id.nav_about_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivity(Intent(this, AboutActivity::class.java))
        }
        //联系客服
        headerView.findViewById<LinearLayout>(R.id.nav_contact_the_customer_service_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            Utils.showServiceDialog(this as FragmentActivity)
        }
        //跳转登录
        headerView.findViewById<LinearLayout>(R.id.login_in_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            // Opened through the result launcher rather than startActivity. The drawer refreshes
            // on the following onResume.
            registerForActivityResult.launch(Intent(this, LoginAty::class.java))
        }
        //退出登录
        headerView.findViewById<LinearLayout>(R.id.login_out_layout).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            DialogUtils.showDialog(
                this@MainActivity,
                "提示",
                "您确定要退出登录吗",
                object : DialogClickListener {
                    override fun onConfirm() {
                        // loginOut shows a progress dialog and restarts this activity once the
                        // server call returns.
                        loginOut()
                    }

                    override fun onCancel() {
                    }
                }
            )
        }
        // Bound after the drawer entries. openDrawer and onBackPressed depend on it.
        drawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                // An open drawer always gets the light status bar, whatever style the current tab
                // chose.
                setBarLightMode()
            }

            override fun onDrawerClosed(drawerView: View) {
                // Calls onHiddenChanged(false) on the current tab directly, without a transaction,
                // so the fragment runs its shown-again logic after the drawer covered it. The
                // status bar style is not reset here.
                fragmentList[mCurrentPosition].onHiddenChanged(false)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }

        })
        imageHeard.onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivity(Intent(this, MyInfoActivity::class.java))
        }
        findViewById<TextView>(R.id.drawer_username).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivity(Intent(this, MyInfoActivity::class.java))
        }
        findViewById<TextView>(R.id.drawer_setting).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            startActivityPage(SystemSettingsAty::class.java)
        }
    }

    /**
     * Fills the drawer header from the stored UserInfoEntity. With no stored entity, only the
     * three VIP widgets are hidden. With an entity but no login, the info card is swapped for the
     * login entry, while the counts and VIP widgets are still filled from the stored data.
     */
    private fun freshHeadLayout() {
        currentUserInfo = SharePreferenceUtil.currentUserInfo
        val headerView = findViewById<NavigationView>(R.id.nav_view_ce).getHeaderView(0)
        currentUserInfo?.apply {
            if (!SharePreferenceUtil.isLogin()) {
                headerView.findViewById<CardView>(R.id.heard_info_layout).visibility = View.GONE//头像、昵称
                headerView.findViewById<LinearLayout>(R.id.login_in_layout).visibility = View.VISIBLE//去登录、返回登录
                headerView.findViewById<LinearLayout>(R.id.login_out_layout).visibility = View.GONE//退出登录
            } else {
                headerView.findViewById<CardView>(R.id.heard_info_layout).visibility = View.VISIBLE//头像、昵称
                headerView.findViewById<LinearLayout>(R.id.login_in_layout).visibility = View.GONE//去登录、返回登录
                headerView.findViewById<LinearLayout>(R.id.login_out_layout).visibility = View.VISIBLE//退出登录

                GlideLoader.loadImage(this@MainActivity, headImage, imageHeard)
                findViewById<TextView>(R.id.drawer_username).text = nickname
            }
            headerView.findViewById<TextView>(R.id.drawer_integral).text = point.toString()//积分
            // Only a non-null follow count is mirrored into ValvavanApplication.followCount; the
            // text below is set either way.
            followCount?.apply { ValvavanApplication.followCount = followCount }
            headerView.findViewById<TextView>(R.id.drawer_concerned).text = followCount.toString()//关注人数
            //粉丝人数
            headerView.findViewById<TextView>(R.id.drawer_fans).text = followedCount.toString()
            headerView.findViewById<BlackCardView>(R.id.drawer_vip).visibility = if (isBlackCard) View.VISIBLE else View.GONE
            val t = headerView.findViewById<MemberView>(R.id.vip_type)
            Utils.setVipType(t, vipType)

            headerView.findViewById<LevelView>(R.id.vip_view).setData(pointsLevel)
            headerView.findViewById<BlackCardView>(R.id.drawer_vip).onClick {
                if (BaseClickUtils.isFastClick()) return@onClick
                ToastUtils.showMsg(this@MainActivity, "黑卡用户")
            }
            headerView.findViewById<MemberView>(R.id.vip_type).onClick {
                if (BaseClickUtils.isFastClick()) return@onClick
                ToastUtils.showMsg(this@MainActivity, "年卡、月卡用户")
            }
            headerView.findViewById<LevelView>(R.id.vip_view).onClick { vip ->
                if (BaseClickUtils.isFastClick()) return@onClick
                ToastUtils.showMsg(this@MainActivity,"等级：${Utils.getVipLevelBgImage(pointsLevel)}")
            }
            // This method only ever makes the sales entry visible, and only when the flag is
            // exactly true. Null or false leaves its visibility as it was.
            if (isMusicFestivalDistribution == true) {
                headerView.findViewById<RelativeLayout>(R.id.nav_common_my_sales_layout).visibility = View.VISIBLE
            }
        } ?: run {
            headerView.findViewById<BlackCardView>(R.id.drawer_vip).visibility = View.GONE
            headerView.findViewById<LevelView>(R.id.vip_view).visibility = View.GONE
            headerView.findViewById<MemberView>(R.id.vip_type).visibility = View.GONE
        }
    }

    /**
     * Any screen can open the drawer by posting OpenDrawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openDrawer(event: OpenDrawer) {
        drawerLayout.open()
    }

    /**
     * Back is handled in layers. An open drawer closes first, then a full-screen video leaves full
     * screen, and only then does the double-press exit apply. Presses at 0 ms and 700 ms exit.
     * Presses at 0 ms and 1500 ms only show the toast again and restart the window from the second
     * press.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (GSYVideoManager.isFullState(this)) {
                GSYVideoManager.backFromWindowFull(this)
                return
            }
            if (System.currentTimeMillis() - mExitTime > (1000)) { //两次返回键间隔超过1秒
                ToastUtils.showMsg(this, "再次返回退出程序")
                mExitTime = System.currentTimeMillis()
            } else {
                //退出程序（退出主页）
                Handler().postDelayed({
                    // After a 100 ms delay, the exit string is posted so that String subscribers
                    // such as exit below finish their activities. Then this activity finishes and
                    // the process is killed.
                    EventBus.getDefault().post("exit")
                    finish()
                    Process.killProcess(Process.myPid())
                }, 100)
            }
        }
    }

    /**
     * 解析区域数据
     */
    private fun parseAreaData() {
        // Runs on a plain background thread, and only while no area JSON is cached, so later
        // launches skip the parse. Each row is sorted by its city, area and town codes. All three
        // 0 makes a province, area and town 0 make a city, and only town 0 makes an area. Rows
        // with a non-zero town are dropped, and a row with city 12 and area and town 0 lands in
        // cityList.
        object : Thread() {
            override fun run() {
                val json: String
                if (SharePreferenceUtil.chinaAreaJsonData == null || SharePreferenceUtil.chinaAreaJsonData?.length == 0) {
                    json = FileUtils.getJson(this@MainActivity, "area_data.json")
                    SharePreferenceUtil.chinaAreaJsonData = json
                    val provinceList: MutableList<BaseAreaEntity> = ArrayList()
                    val cityList: MutableList<BaseAreaEntity> = ArrayList()
                    val areaList: MutableList<BaseAreaEntity> = ArrayList()
                    val gson = Gson()
                    val allList = gson.fromJson<List<BaseAreaEntity>>(json, object : TypeToken<List<BaseAreaEntity>>() {}.type)
                    for (i in allList) {
                        if (i.city == "0" && i.area == "0" && i.town == "0") {
                            provinceList.add(i)
                        } else if (i.area == "0" && i.town == "0") {
                            cityList.add(i)
                        } else if (i.town == "0") {
                            areaList.add(i)
                        }
                    }
                    SharePreferenceUtil.provinceJsonData = gson.toJson(provinceList)
                    SharePreferenceUtil.cityJsonData = gson.toJson(cityList)
                    SharePreferenceUtil.areaJsonData = gson.toJson(areaList)
                }
            }
        }.start()
    }

    //加载Fragment并设置底部导航栏
    private fun loadFragments() {
        // The fragments must be added before the bottom bar is styled. initFragment also sets
        // currentItem, before the listener is registered in onCreate.
        initFragment()
        (findViewById<BottomNavigationViewEx>(R.id.nav_view)).itemHeight -= 30
        (findViewById<BottomNavigationViewEx>(R.id.nav_view)).enableAnimation(true)
        (findViewById<BottomNavigationViewEx>(R.id.nav_view)).setTextSize(10f)
        (findViewById<BottomNavigationViewEx>(R.id.nav_view)).labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }

    /**
     * 弹窗选择定位
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toCitySelected(event: ToCitySelected) {
        // Shown under the tag citySelect whenever any screen posts ToCitySelected.
        CitySelectDialog().show(supportFragmentManager, "citySelect")
    }

    /**
     * Login gate used by most drawer entries. When logged in, the target opens with the optional
     * Bundle under the bundle extra. When logged out, LoginAty opens and the bundle is dropped.
     */
    private fun startActivityPage(page: Class<*>, bundle: Bundle? = null) =
        if (SharePreferenceUtil.isLogin()) {
            val intent = Intent(this, page)
            bundle?.let(fun(it: Bundle) { intent.putExtra("bundle", it) })
            startActivity(intent)
        } else {
            startActivity(Intent(this, LoginAty::class.java))
        }

    private var currentUserInfo: UserInfoEntity? = null

    /**
     * Nothing happens without a stored token. With one, the server logout runs first. Its
     * callback, whatever the response, clears the IM user, logs out of IM, clears preferences and
     * restarts MainActivity in a fresh task, so every tab reloads as logged out.
     */
    internal fun loginOut() {
        val token = SharePreferenceUtil.token
        showProgressDialog(true)
        if (token != null) {
            UserModel.loginOut(token) { _, _, _ ->
                dismissProgressDialog()
                UserInfo.getInstance().logout()
                IMUtils.logOut(object : IMUtils.Listener { override fun success() {}; override fun fail() {} })
                SharePreferenceUtil.logout()
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        }
    }


    /**
     * EventBus接收退出程序消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exit(event: String) {
        // Only the exact string exit finishes this activity, and any other String posted on the
        // bus is ignored here.
        if (event.isNotEmpty() && event == "exit") {
            finish()
        }
    }

    /**
     * A LoginRefresh restarts this screen in a new, cleared task, so all tabs and the drawer are
     * rebuilt. Companion toOpen posts it when MainActivity already exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun LoginRefresh(event: LoginRefresh) {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Two subscribers share the name OpenUserInfoAty, and EventBus tells them apart by parameter
     * type. UserInfoEvent opens a personal center page; ChatSetEvent opens the chat settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OpenUserInfoAty(event: UserInfoEvent) {
        PersonalCenterAty.toOpenPage(this, event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OpenUserInfoAty(event: ChatSetEvent) {
        ChatSetActivity.toOpenPage(this, event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openGravitation(event: GravitationMain) {
        GravitationMainActivity.toOpenPage(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toLogin(event: ToLoginEvent) {
        // the session ended (401, or none): IM leaves its user, so the next login logs in its own
        IMUtils.logOut(object : IMUtils.Listener { override fun success() {}; override fun fail() {} })
        startActivity(Intent(this, LoginAty::class.java))
    }

    /**
     * Maps a share type ordinal to a detail page and its id extra. Ids are converted to Long,
     * extra keys differ per page, and the music festival page also gets the event code. A group
     * chat share joins the group instead of opening a page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OpenShareDetailAty(event: ShareEvent) {
        val intent = Intent()
        when (event.type) {
            ShareType.PLAY.ordinal -> {
                intent.setClass(this, StrategyDetailAty::class.java)
                intent.putExtra("EXTRA_TITLE", event.id.toLong())
            }
            ShareType.NIGHT_CLUB.ordinal -> {
                intent.setClass(this, NightClubDetailAty::class.java)
                intent.putExtra("id", event.id.toLong())
            }
            ShareType.NIGHT_ACTION.ordinal -> {
                intent.setClass(this, NightActionDetail::class.java)
                intent.putExtra("activityId", event.id.toLong())
            }
            ShareType.NIGHT_GROUP.ordinal -> {
                intent.setClass(this, NightGroupDetailActivity::class.java)
                intent.putExtra("id", event.id.toLong())
            }
            ShareType.MUSIC_GROUP.ordinal -> {
                intent.setClass(this, MusicGroupDetailActivity::class.java)
                intent.putExtra("id", event.id.toLong())
            }
            ShareType.MUSIC.ordinal -> {
                intent.setClass(this, MusicFestivalsDetailAty::class.java)
                intent.putExtra("extra_id", event.id.toLong())
                intent.putExtra("code", event.code)
            }
            ShareType.MUSICIAN.ordinal -> {
                intent.setClass(this, MusicianActivity::class.java)
                intent.putExtra("key", event.id.toLong())
            }
            ShareType.WEIBO.ordinal -> {
                intent.setClass(this, CommunityDetailAty::class.java)
                intent.putExtra("extra_data", event.id.toLong())
            }
            ShareType.BRAND.ordinal -> {
                intent.setClass(this, BrandDetailAty::class.java)
                intent.putExtra("key", event.id.toLong())
            }
            ShareType.NEWS.ordinal -> {
                intent.setClass(this, InformationDetailAty::class.java)
                intent.putExtra("EXTRA_TITLE", event.id.toLong())
            }
            ShareType.GROUP_CHAT.ordinal -> {
                IMUtils.addGroup(event.id, "", null)
            }
        }
        //未指定页面时不跳转
        if (intent.component != null) {
            startActivity(intent)
        }
    }

    /**
     * Banner targets mirror the share routing, but event.id is passed as is without conversion.
     * The URL type opens a web view with event.url.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OpenDetailAty(event: BannerEvent) {
        val intent = Intent()
        when (event.type) {
            BannerType.URL.ordinal -> {
                intent.setClass(this, WebViewActivityIM::class.java)
                intent.putExtra("url", event.url)
            }
            BannerType.PLAY.ordinal -> {
                intent.setClass(this, StrategyDetailAty::class.java)
                intent.putExtra("EXTRA_TITLE", event.id)
            }
            BannerType.NIGHT_CLUB.ordinal -> {
                intent.setClass(this, NightClubDetailAty::class.java)
                intent.putExtra("id", event.id)
            }
            BannerType.NIGHT_ACTION.ordinal -> {
                intent.setClass(this, NightActionDetail::class.java)
                intent.putExtra("activityId", event.id)
            }
            BannerType.NIGHT_GROUP.ordinal -> {
                intent.setClass(this, NightGroupDetailActivity::class.java)
                intent.putExtra("id", event.id)
            }
            BannerType.MUSIC_GROUP.ordinal -> {
                intent.setClass(this, MusicGroupDetailActivity::class.java)
                intent.putExtra("id", event.id)
            }
            BannerType.MUSIC.ordinal -> {
                intent.setClass(this, MusicFestivalsDetailAty::class.java)
                intent.putExtra("extra_id", event.id)
            }
            BannerType.WEIBO.ordinal -> {
                intent.setClass(this, CommunityDetailAty::class.java)
                intent.putExtra("extra_data", event.id)
            }
            BannerType.BRAND.ordinal -> {
                intent.setClass(this, BrandDetailAty::class.java)
                intent.putExtra("key", event.id)
            }
        }
        startActivity(intent)
    }

    /**
     * Type codes sent from web pages: 1 hot night clubs, 2 night groups, 3 recent festivals, 4
     * circle tab, 5 information, 6 a night club by id, 7 a brand by id. Any other code does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OpenPage(event: JsOpenEvent) {
        when {
            event.type == 1 -> {
                NightClubListAty.toOpenPage(this, NightClubFrag.NightType.HOT.type)
            }
            event.type == 2 -> {
                startActivity(Intent(this, NightGroupListActivity::class.java))
            }
            event.type == 3 -> {
                MusicFestivalListAty.toOpenPage(this, MusicFestivalListAty.MusicType.RECENT)
            }
            event.type == 4 -> {
                // The tab switch is posted through the handler 100 ms later instead of running
                // inline.
                mHandler.sendEmptyMessageDelayed(3, 100L)
            }
            event.type == 5 -> {
                HomeInformationAty.toOpenPage(this, "")
            }
            event.type == 6 -> {
                NightClubDetailAty.toOpenNewPage(this, event.id?.toLong()!!)
            }
            event.type == 7 -> {
                BrandDetailAty.toOpenNewPage(this, event.id?.toLong()!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun UnReadRefresh(event: UnReadEvent) {
        // Total unread is the conversation count plus IMFragment.unReadTotal. A total of 5 shows
        // 5, 120 shows 99+, and 0 hides the badge.
        val unReadTotal =
            ConversationManagerKit.getInstance().getUnreadTotal() + IMFragment.unReadTotal
        if (unReadTotal > 0) {
            findViewById<UnreadCountTextView>(R.id.main_unread).visibility = View.VISIBLE
            if (unReadTotal > 99) {
                findViewById<UnreadCountTextView>(R.id.main_unread).text = "99+"
            } else {
                findViewById<UnreadCountTextView>(R.id.main_unread).text = unReadTotal.toString()
            }
        } else {
            findViewById<UnreadCountTextView>(R.id.main_unread).visibility = View.GONE
        }

        // On Huawei devices the launcher badge gets the same total, and a zero total is sent as
        // well.
        if (BrandUtil.isBrandHuawei() && unReadTotal >= 0) {
            HUAWEIHmsMessageService.updateBadge(this, unReadTotal)
        }
    }

    /**
     * Notification codes pair up for night and music: 11 and 21 open the group detail, 12 and 22
     * open GroupExamineActivity with type 1 or 2, 13 and 23 open the group chat, 14 and 24 show a
     * toast, and 15 and 25 open a user's page. Code 1 opens a community post with true, 2 to 4
     * with false, 5 a strategy page, and 10 a browser when url is set. Other codes do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OpenNotifyDetailAty(event: NotifyEvent) {
        when (event.type) {
            1 -> {
                CommunityDetailAty.open(this, event.id.toLong(), true)
            }
            2, 3, 4 -> {
                CommunityDetailAty.open(this, event.id.toLong(), false)
            }
            5 -> {
                StrategyDetailAty.toOpenNewPage(this, event.id.toLong())
            }
            10 -> {
                event.url ?: return
                X5BrowserActivity.toOpenNewPage(this, event.url!!)
            }
            11 -> {
                val intent = Intent(this, NightGroupDetailActivity::class.java)
                intent.putExtra("id", event.id.toLong())
                startActivity(intent)
            }
            12 -> {
                val intent = Intent(this, GroupExamineActivity::class.java)
                intent.putExtra("id", event.id.toLong())
                intent.putExtra("type", 1)
                startActivity(intent)
            }
            13 -> {
                IMUtils.startGroupChat(event.id, "")
            }
            14 -> {
                ToastUtil.toastShortMessage("您参加的局聊已解散")
            }
            15 -> {
                PersonalCenterAty.toOpenPage(this, event.id.toLong())
            }
            21 -> {
                val intent = Intent(this, MusicGroupDetailActivity::class.java)
                intent.putExtra("id", event.id.toLong())
                startActivity(intent)
            }
            22 -> {
                val intent = Intent(this, GroupExamineActivity::class.java)
                intent.putExtra("id", event.id.toLong())
                intent.putExtra("type", 2)
                startActivity(intent)
            }
            23 -> {
                IMUtils.startGroupChat(event.id, "")
            }
            24 -> {
                ToastUtil.toastShortMessage("您参加的局聊已解散")
            }

            25 -> {
                PersonalCenterAty.toOpenPage(this, event.id.toLong())
            }
        }
    }

    override fun onDestroy() {
        // Pending messages are removed first, so a delayed start from the location cycle cannot
        // reach a client that is being destroyed.
        mHandler.removeCallbacksAndMessages(null)
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
        super.onDestroy()
    }

    private fun checkUpdate() {
        // First link of the startup chain. An available upgrade shows the update dialog. No
        // upgrade, or a failed request, moves on to checkVip. The response data is cast straight
        // to VersionEntity.
        CommonModel.checkUpdate(113) { o, i, _ ->
            if (BaseResponse.isSuccessful(i)) {
                val versionEntity = (o as BaseResp<*>).data as VersionEntity
                if (versionEntity.upgrade) {
                    showUpdateDialog(versionEntity)
                } else {
                    checkVip()
                }
            } else {
                checkVip()
            }
        }
    }


    private fun checkOnline() {
        checkUpdate()
    }

    private fun checkVip() {
        // Last link of the chain. When the server answers true, the VIP tips dialog shows and its
        // callback starts location. A false answer or a failed call starts location at once.
        CommonModel.checkVip { o, i, _ ->
            if (BaseResponse.isSuccessful(i)) {
                val data = (o as BaseResp<*>).data as Boolean
                if (data) {
                    VipTipsDialog {
                        locationClient?.startLocation()
                    }.show(supportFragmentManager, "FirstLoginDialog")
                } else {
                    locationClient?.startLocation()
                }
            } else {
                locationClient?.startLocation()
            }
        }
    }

    private fun showUpdateDialog(versionEntity: VersionEntity) {
        // Choice 0 hands the url to updateApp and the chain stops there, with checkVip not called.
        // Choice 1 goes on to checkVip.
        UpdateAppDialog({ which, url ->
            when (which) {
                0 -> updateApp(url)
                1 -> checkVip()
            }
        }, versionEntity).show(supportFragmentManager, "UpdateAppDialog")
    }

    private fun updateApp(url: String) {
        // Picks the phone maker's app store package. OPPO tries the newer store package and falls
        // back to the older one when the newer is not installed. Huawei is excluded below and
        // always takes the url path, and other brands get no store package.
        var market = ""
        if (BrandUtil.isBrandHuawei()) {
            //判断华为手机
            market = "com.huawei.appmarket"
        } else if (BrandUtil.isBrandXiaoMi()) {
            //小米手机
            market = "com.xiaomi.market"
        } else if (BrandUtil.isBrandOppo()) {
            //判断OPPO手机
            market = "com.heytap.market"
            // OPPO 应用市场
            if (!isAvilible(market)) {
                market = "com.oppo.market"
            }
        } else if (BrandUtil.isBrandVivo()) {
            //判断VIVO手机
            market = "com.bbk.appstore"
        } else if (BrandUtil.isBrandMeizu()) {
            //判断魅族手机
            market = "com.meizu.mstore"
        }
        // When the chosen store is installed, its details page for this app's package opens.
        // Otherwise the url opens in whatever app resolves ACTION_VIEW, and nothing happens when
        // no app does.
        if (!BrandUtil.isBrandHuawei() && isAvilible(market)) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            intent.setPackage(market)
            startActivity(intent)
        } else {
            val openLinkIntent = Intent(Intent.ACTION_VIEW)
            openLinkIntent.data = Uri.parse(url)
            //验证是否有匹配的Activity
            if (openLinkIntent.resolveActivity(packageManager) != null) {
                startActivity(openLinkIntent)
            }
        }
    }

    /**
     * getPackageInfo throws when the package is not installed, which gives false, and any other
     * exception also gives false.
     */
    private fun isAvilible(packageName: String): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }

    }

    private fun checkIM() {
        // a group-chat link SplashAty stored is joined, as ShareEvent does, once
        SharePreferenceUtil.shareGroupId?.takeIf { it.isNotEmpty() }?.let {
            IMUtils.addGroup(it, "", null)
            SharePreferenceUtil.shareGroupId = ""
        }
    }

    /**
     * hasMain is set in onStart. toOpen uses it to restart an existing main screen through
     * LoginRefresh instead of starting a second one.
     */
    companion object {
        var hasMain = false
        fun toOpen(context: Context) {
            if (hasMain) {
                EventBus.getDefault().post(LoginRefresh())
            } else {
                context.startActivity(Intent(context, MainActivity::class.java))
            }
        }
    }

}
