/*
 * Shows one music festival's detail screen, which is opened with a festival id in the intent and
 * loaded from the server. onCreate calls initView first to wire clicks, adapters, the web view and
 * its chrome client, then calls loadData to fetch the detail. loadData hands the result to the
 * show methods, and showBasicInfo fills payRequestParam, ticketStatus, isWantTo, the fan-group
 * fields, tel and the coordinates. The click handlers and the buy flow read those fields later, so
 * any tap that comes before the load finishes sees their defaults. A custom chrome client, the
 * back key and hideCustomView together put web video into a landscape overlay and take it out
 * again.
 */
package com.alrovio.android.valvavan.activity.festival

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager

import com.qmuiteam.qmui.kotlin.onClick
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.event.RefreshPageWithData
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.uikit.utils.ShareUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.MapActivity
import com.alrovio.android.valvavan.activity.settings.RealNameAty
import com.alrovio.android.valvavan.adapter.DJAdapter
import com.alrovio.android.valvavan.adapter.GroupAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemRightOrientation
import com.alrovio.android.valvavan.adapter.VideoAdapter
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.GroupStatus
import com.alrovio.android.valvavan.entity.MusicianList
import com.alrovio.android.valvavan.entity.PayRequestParam
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.helper.CommonTools
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicFestivalDetail
import com.alrovio.android.valvavan.net.api.entity.RelativeFestival
import com.alrovio.android.valvavan.net.api.entity.VideoInfo
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.MapUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.x5.BaseChromeClient
import com.alrovio.android.valvavan.x5.WebKitView

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_music_festivals_detial.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the single click listener for the buy, group, fan-group, map and tab views, so onClick
 * switches on the view id.
 */
class MusicFestivalsDetailAty : BaseActivity(), View.OnClickListener {
    /**
     * Match-parent layout in both directions, used to stretch the fullscreen video holder and the
     * video inside it over the whole decor view.
     */
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    /**
     * Created in initView and bound to hot_night_action there, so showMusician can fill it with
     * data later.
     */
    lateinit var mDJAdapter: DJAdapter
    /**
     * Wraps the browser that renders the festival's HTML content; back-key navigation and
     * fullscreen video go through its mBrowser.
     */
    private lateinit var webKitView: WebKitView
    private lateinit var videoAdapter: VideoAdapter

    /**
     * Non-null only while web video is fullscreen; hideCustomView removes it from the decor view
     * and clears it.
     */
    private var fullscreenContainer: FullscreenHolder? = null
    /**
     * Set while a web video is fullscreen. onKeyUp checks it to decide whether the back key leaves
     * fullscreen instead of going back or finishing.
     */
    var myVideoView: View? = null
    /**
     * Kept from onShowCustomView so hideCustomView can tell the web view that fullscreen has
     * ended.
     */
    var callback: IX5WebChromeClient.CustomViewCallback? = null

    /**
     * Filled by showBasicInfo and passed to ChooseSessionDialog, so buying only carries real data
     * after the detail has loaded.
     */
    lateinit var payRequestParam: PayRequestParam
    var festivalId: Long? = null
    var fansGroupId: String? = null//粉丝团id
    var fansGroupStatus: Int? = null//粉丝团状态
    var relativeFestival: List<RelativeFestival>? = null
    var code: String? = null
    var fansGroupName: String? = null//粉丝团名称

    /**
     * Mirrors the server's ticketStatus after showBasicInfo maps it. The to_buy click branches on
     * it: 1, 2 and 5 start buying, while 0, 3 and 4 only show a message.
     */
    private var ticketStatus = 0
    var tel: String? = null
    lateinit var mMusicGroupAdapter: GroupAdapter
    var isFavorite = false
    var isWantTo = false
    /**
     * Set from the detail response; the map click opens MapActivity only when both coordinates are
     * non-null.
     */
    var lat: Float? = null
    var lng: Float? = null
    var mTitle: TextView? = null

    companion object {
        private const val TAG = "MusicFestivalsDetailAty";
        const val EXTRA_ID = "extra_id"
        const val CODE = "code"
        /**
         * Starts this screen with only the festival id; CODE is not put, so code stays null on
         * this path.
         */
        fun toOpenNewPage(context: Context, festivalId: Long) {
            context.startActivity(
                Intent(
                    context,
                    MusicFestivalsDetailAty::class.java
                ).putExtra(EXTRA_ID, festivalId)
            )
        }
    }

    /**
     * initView has to run before loadData, because the show methods use the adapters and
     * webKitView that initView creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_festivals_detial)
        initView()
        loadData()
    }

    private fun initView() {
        payRequestParam = PayRequestParam()
        festivalId = intent.getLongExtra(EXTRA_ID, 0L) // 通过参数传
        this.code = intent.getStringExtra(CODE) //通过参数传
        if (festivalId == null) {
            ToastUtils.showMsg(this, "id is empty")
            finish()
        }
        icon_back.setOnClickListener {
            finish()
        }
        to_buy.setOnClickListener(this)
        set_up.setOnClickListener(this)
        add_group.setOnClickListener(this)
        // Opens the service dialog only once showBasicInfo has set tel from the detail's mobile
        // field.
        icon_listen.setOnClickListener {
            if (tel != null) {
                Utils.showServiceDialog(this)
            }
        }
        detail_text.setOnClickListener(this)
        notice_text.setOnClickListener(this)
        // The scroll view and top background go to CommonTools together with this activity.
        CommonTools.changeThemes(detail_scrollview,
            detail_top_background, this)
        mDJAdapter = DJAdapter(this@MusicFestivalsDetailAty)
        hot_night_action.visibility = View.VISIBLE
        hot_night_action.adapter = mDJAdapter
        hot_night_action.layoutManager =
            LinearLayoutManager(hot_night_action.context, LinearLayoutManager.HORIZONTAL, false)
        hot_night_action.isNestedScrollingEnabled = false
        UIUtils.withRecyclerViewHDivider(hot_night_action, this.applicationContext)

        // The web view is created without its own chrome client; this screen's is installed right
        // after.
        mTitle = findViewById(R.id.title)
        // The web view is created without its own chrome client; this screen's is installed right
        // after.
        webKitView = WebKitView(aty = this@MusicFestivalsDetailAty, needSetClient = false)
        videoAdapter = VideoAdapter(this@MusicFestivalsDetailAty)
        // The client is built here and passed back so it can be set on the browser in the same
        // step.
        initialChromeClient {
            webKitView.mBrowser.webChromeClient = it
        }
    }


    /**
     * Fetches the detail for festivalId together with the stored location, so the server can work
     * out the distance shown in showBasicInfo. The progress dialog is dismissed in the callback
     * whether the call succeeds or fails.
     */
    private fun loadData() {
        showProgressDialog()
        festivalId?.let {
            val location = SharePreferenceUtil.parseLocation()
            CommonModel.getFestivalDetail(
                id = it, lat = location?.lat,
                lon = location?.lng
            ) { data, errCode, errMsg ->
                dismissProgressDialog()
                // On success each optional section is shown only when its list is non-empty or its
                // text is non-null; otherwise that section's views are left untouched.
                if (BaseResponse.isSuccessful(errCode)) {
                    val resp = data as BaseResp<*>
                    val baseInfo = resp.data as MusicFestivalDetail
                    showBasicInfo(baseInfo)
                    // Groups go through showMusicGroup, which creates mMusicGroupAdapter, so that
                    // adapter exists only after a non-empty group list has arrived.
                    baseInfo.groupList?.let { if (it.isNotEmpty()) showMusicGroup(it) }
                    baseInfo.musicianList?.let { if (it.isNotEmpty()) showMusician(it) }
                    baseInfo.videoUrls?.let { if (it.isNotEmpty()) showScene(it) }
                    baseInfo.content?.let { displayWebContent(it) }
                    baseInfo.tips?.let { showTips(it) }
                } else {
                    ToastUtils.showMsg(this, errMsg)
                }
            }
        }
    }

    /**
     * Makes the group header and list visible. Its "all" label opens the full group list for this
     * festival, and tapping a card opens that group's detail by id.
     */
    private fun showMusicGroup(musicGroup: List<GroupEntity>) {
        music_group_text.visibility = View.VISIBLE
        music_group_text.initLabels(getString(R.string.label_music_festival_group_text), null)
        music_group_text.setAllLabelOnclickListener(getString(R.string.label_all_type)) {
            val intent = Intent(this, MusicGroupListActivity::class.java)
                .putExtra("id", festivalId)
            startActivity(intent)
        }
        mMusicGroupAdapter = GroupAdapter()
        mMusicGroupAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val entity = data as GroupEntity
                val intent = Intent(
                    this@MusicFestivalsDetailAty,
                    MusicGroupDetailActivity::class.java
                )
                intent.putExtra("id", entity.id)
                startActivity(intent)
            }
        })
        mMusicGroupAdapter.setData(musicGroup)
        music_group_list.visibility = View.VISIBLE
        music_group_list.adapter = mMusicGroupAdapter
        music_group_list.layoutManager =
            LinearLayoutManager(music_group_list.context, LinearLayoutManager.HORIZONTAL, false)
        music_group_list.isNestedScrollingEnabled = false
        val dp17 = Utils.dp2px(music_group_list.context, 17f)
        // Adds a right-side spacing of 17dp; the decoration is added on every call, so calling
        // this again stacks more spacing.
        music_group_list.addItemDecoration(SpacesItemRightOrientation(dp17))
    }

    /**
     * Reuses the adapter already bound in initView, so only data and the tap handler are set here;
     * a tap opens the musician page by id.
     */
    private fun showMusician(musicians: List<MusicianList>) {
        music_show.visibility = View.VISIBLE
        mDJAdapter.setData(musicians)
        mDJAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val musicianEntity = data as MusicianList
                MusicianActivity.toOpenNewPage(this@MusicFestivalsDetailAty, musicianEntity.id)

            }

        })
    }

    /**
     * Binds the video adapter in a vertical list with nested scrolling off, so it scrolls along
     * with the outer scroll view.
     */
    private fun showScene(videoInfo: List<VideoInfo>) {
        music_scene_text.visibility = View.VISIBLE
        music_scene_list.visibility = View.VISIBLE
        music_scene_list.adapter = videoAdapter
        music_scene_list.layoutManager =
            LinearLayoutManager(music_scene_list.context, LinearLayoutManager.VERTICAL, false)
        music_scene_list.isNestedScrollingEnabled = false
        videoAdapter.setData(videoInfo)
    }

    /**
     * Copies the detail into the screen state and views. The payment fields, the fan-group id,
     * status and name, tel and the coordinates set here are read later by the click handlers and
     * by toBuy.
     */
    private fun showBasicInfo(baseInfo: MusicFestivalDetail?) {
        if (baseInfo == null) return
        // code comes from the launching intent, not from the server, and is carried into payment
        // as c.
        this.payRequestParam.c = code
        this.payRequestParam.title = baseInfo.title
        this.payRequestParam.address = baseInfo.addressTips
        this.payRequestParam.festivalId = baseInfo.id
        this.payRequestParam.refundSupported = baseInfo.refundSupported
        this.payRequestParam.ticketingReminder = baseInfo.ticketingReminder
        this.payRequestParam.musicBackground = baseInfo.bgPic
        this.payRequestParam.deliveryTypes = baseInfo.deliveryType
        // The fan group's name is the festival title; add_group uses these fields to join and open
        // the chat.
        fansGroupId = baseInfo.interactGroupChatId
        fansGroupStatus = baseInfo.joinedStatus
        fansGroupName = baseInfo.title
        // A favorite of 0 means not favorited and any other value means favorited; the listener is
        // attached after this line, so setting the initial state here sends no request.
        icon_favorite.isChecked =
            baseInfo.favorite != 0  // 0 用户尚未收藏，1 已收藏
        // A toggle sends the new state (1 or 0) only when UIUtils.withAuth passes, and it records
        // the intended state in isFavorite first so addFavorite can confirm it.
        icon_favorite.setOnCheckedChangeListener { _, checked ->
            if (UIUtils.withAuth(this)) {
                val id1 = baseInfo.id
                if (checked) {
                    isFavorite = true
                    addFavorite(id1, 1)
                } else {
                    isFavorite = false
                    addFavorite(id1, 0)
                }
            }
        }
        GlideLoader.loadCover(this, baseInfo.cover, icon)

        baseInfo.bgPic?.let { GlideLoader.loadIntoByUrl(this, banner, it, true) }

        mTitle?.text = baseInfo.title
        // Builds the tag line by appending "#name " for each style; for styles A and B the text is
        // "#A #B ". With no styles the text is empty.
        StringBuilder().apply {
            baseInfo.styles?.let {
                for (i in 0..it.size - 1) {
                    append("#${it[i].name} ")
                }
            }
            tel = baseInfo.mobile
            labels.text = this.toString()
            music_other.setOnClickListener {
                MusicFestivalListAty.toOpenPage(
                    this@MusicFestivalsDetailAty,
                    MusicFestivalListAty.MusicType.RECENT,
                    baseInfo.brand
                )
            }
        }
        min_price.text = baseInfo.minPrice.toString()
        max_price.text = baseInfo.maxPrice.toString()
        brand.text = baseInfo.brand
        date.text = baseInfo.timeStr
        music_show_time.text = baseInfo.timeTips
        // Sets the initial want-to state: 0 shows the want_to text and 1 shows not_want_to; any
        // other value leaves isWantTo false and the button unchanged.
        when (baseInfo.wantTo) {
            0 -> {
                isWantTo = false
                music_text_want_to.text = resources.getString(R.string.want_to)
                music_text_want_to.background =
                    AppCompatResources.getDrawable(this, R.drawable.bg_bt2_r4_shape)
            }
            1 -> {
                isWantTo = true
                music_text_want_to.text = resources.getString(R.string.not_want_to)
                music_text_want_to.background =
                    AppCompatResources.getDrawable(this, R.drawable.shape_black05_r5)
            }
        }
        // Flips isWantTo before the request, and sendWantToGo uses that new value to decide how to
        // update the button and the count.
        music_text_want_to.onClick {
            if (BaseClickUtils.isFastClick()) {
                return@onClick
            }
            val festivalId = baseInfo.id
            if (isWantTo) {
                isWantTo = false
                sendWantToGo(festivalId, 0)
            } else {
                isWantTo = true
                sendWantToGo(festivalId, 1)
            }
        }
        music_want_count.text = baseInfo.wantToCount.toString()
        address.text = baseInfo.address
        address_desc.text = baseInfo.addressTips
        distance.text = MapUtils.getDistance(baseInfo.distance)
        activity_music_constraint_layout.setOnClickListener(this)
        // The coordinates are stored as Float and passed to MapActivity as float extras.
        lat = baseInfo.latitude.toFloat()
        lng = baseInfo.longitude.toFloat()

        // Collects the musician nicknames for the share text, joined with "、"; for two musicians A
        // and B the text reads "A、B".
        val nightName: MutableList<String?> = ArrayList()
        baseInfo.musicianList?.let { it ->
            for (musicianList in it) {
                nightName.add(musicianList.nickname)
            }
        }

        // Sharing is offered only when the festival has a title.
        icon_share.setOnClickListener {
            baseInfo.title?.let { title ->
                ShareUtil.showShareDialog(
                    this, title,
                    "演出音乐人:${nightName.joinToString("、")}", baseInfo.id,
                    baseInfo.cover, ShareType.MUSIC.ordinal
                )
            }
        }

        // Maps the server status onto the buy button's text and colors and keeps the code in
        // ticketStatus for onClick. Codes 0, 3 and 4 use the t4/bt8 look, codes 1, 2 and 5 use the
        // t8/bt1 look, and any other value is treated as 0.
        when (baseInfo.ticketStatus) {
            0 -> {//暂未开售
                ticketStatus = 0
                to_buy.setTextColor(to_buy.resources.getColor(R.color.t4, null))
                to_buy.text = "暂未开售"
                to_buy.background = to_buy.resources.getDrawable(R.drawable.shape_bt8_r5, null)
            }
            1 -> {//    1    可购票
                ticketStatus = 1
                to_buy.setTextColor(to_buy.resources.getColor(R.color.t8, null))
                to_buy.text = "立即购票"
                to_buy.background = to_buy.resources.getDrawable(R.drawable.shape_bt1_r5, null)
            }
            2 -> {// 2    暂售罄
                ticketStatus = 2
                to_buy.setTextColor(to_buy.resources.getColor(R.color.t8, null))
                to_buy.text = "暂售罄"
                to_buy.background = to_buy.resources.getDrawable(R.drawable.shape_bt1_r5, null)
            }
            3 -> {// 3    已取消
                ticketStatus = 3
                to_buy.setTextColor(to_buy.resources.getColor(R.color.t4, null))
                to_buy.text = "已取消"
                to_buy.background = to_buy.resources.getDrawable(R.drawable.shape_bt8_r5, null)
            }
            4 -> {//4    延期
                ticketStatus = 4
                to_buy.setTextColor(to_buy.resources.getColor(R.color.t4, null))
                to_buy.text = "延期"
                to_buy.background = to_buy.resources.getDrawable(R.drawable.shape_bt8_r5, null)
            }
            5 -> {//    5    查看票档
                ticketStatus = 5
                to_buy.setTextColor(to_buy.resources.getColor(R.color.t8, null))
                to_buy.text = "查看票档"
                to_buy.background = to_buy.resources.getDrawable(R.drawable.shape_bt1_r5, null)
            }
            else -> {//其他状态按暂未开售处理
                ticketStatus = 0
                to_buy.setTextColor(to_buy.resources.getColor(R.color.t4, null))
                to_buy.text = "暂未开售"
                to_buy.background = to_buy.resources.getDrawable(R.drawable.shape_bt8_r5, null)
            }
        }
    }

    /**
     * Sends the want-to state (1 want, 0 not), then updates the button and the count only if the
     * server returns true. If it returns false, isWantTo keeps the flipped value while the UI
     * stays as it was.
     */
    private fun sendWantToGo(festivalId: Long, status: Int) {
        CommonModel.musicWantToData(festivalId, status) { data, errCode, errMsg ->
            if (BaseResponse.isSuccessful(errCode)) {
                val resp = data as BaseResp<*>
                // Changes the count by parsing the text already shown; for example "12" becomes
                // "13" when wanting and "11" when un-wanting.
                if (resp.data as Boolean) {
                    if (isWantTo) {
                        music_text_want_to.text = resources.getString(R.string.not_want_to)
                        music_text_want_to.background =
                            AppCompatResources.getDrawable(this, R.drawable.shape_black05_r5)
                        music_want_count.apply {
                            text = (text.toString().toInt() + 1).toString()
                            ToastUtils.showMsg(this.context, "已想去")
                        }
                    } else {
                        music_text_want_to.text = resources.getString(R.string.want_to)
                        music_text_want_to.background =
                            AppCompatResources.getDrawable(this, R.drawable.bg_bt2_r4_shape)
                        music_want_count.apply {
                            text = (text.toString().toInt() - 1).toString()
                            ToastUtils.showMsg(this.context, "不想去了")
                        }
                    }
                }
            } else {
                ToastUtils.showMsg(this, errMsg)
            }
        }
    }

    /**
     * Sends the favorite state (1 add, 0 remove). On a true result the checkbox is set to match
     * isFavorite; since the user's toggle has already put it in that state, this is normally no
     * change and does not fire the listener again.
     */
    private fun addFavorite(festivalId: Long, status: Int) {
        CommonModel.musicAddFavoriteData(festivalId, status) { data, errCode, errMsg ->
            if (BaseResponse.isSuccessful(errCode)) {
                val resp = data as BaseResp<*>
                if (resp.data as Boolean) {
                    if (!isFavorite) {
                        icon_favorite.isChecked = false
                        isFavorite = false
                    } else {
                        icon_favorite.isChecked = true
                        isFavorite = true
                    }
                }
            } else {
                ToastUtils.showMsg(this, errMsg)
            }
        }
    }


    /**
     * Renders the festival's HTML content through webKitView into browser_view; null content is
     * ignored.
     */
    private fun displayWebContent(str: String?) {
        if (str != null) {
            webKitView.loadDataWith(this@MusicFestivalsDetailAty, str, browser_view)
        }
    }

    /**
     * Parses the notice as HTML so tags in the tips text show as formatted text.
     */
    fun showTips(noticeText: String) {
        music_notice_text.text = Html.fromHtml(noticeText)
    }

    /**
     * Runs on the main thread when an event is delivered; its data must be a Long, or the cast
     * throws, and that Long replaces festivalId before the page reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshPageWithData) {
        event.data?.let {
            festivalId = it as Long;
            loadData()
        }
    }

    /**
     * 查看音乐节演出场次
     */
    private fun showMusicPlace() {
        val chooseSessionDialog =
            MusicSessionDialog()
        chooseSessionDialog.show(supportFragmentManager, "MusicSessionDialog")
    }

    //购买跳转
    private fun toBuy() {
        // Looks up the stored user; if no user is stored, the tap does nothing.
        UIUtils.withAuth(this)
        val currentUserInfo: UserInfoEntity? = SharePreferenceUtil.getCurrentUserInfo()
        currentUserInfo?.let {
            // An empty id card means the user has not done real-name verification, so a dialog
            // asks them to do it before buying. Confirming checks eligibility, then opens the
            // verification screen.
            if (it.idCard.toString() == "") {
                DialogUtils.showDialog(this, "提示",
                    "夜店和音乐节需要进行实名认证才可购票，请先完成实名认证",
                    "前往认证", "取消", object : DialogClickListener {
                        override fun onConfirm() {
                            Utils.realNameValidation(this@MusicFestivalsDetailAty) { isEligible ->
                                if (isEligible) {
                                    RealNameAty.toOpenPage(this@MusicFestivalsDetailAty, false)
                                }
                            }
                        }

                        override fun onCancel() {

                        }
                    })
            } else {
                // With a stored token and an id, session selection opens with the payment data
                // filled by showBasicInfo.
                SharePreferenceUtil.getToken()?.let {
                    festivalId?.let {
                        ChooseSessionDialog(payRequestParam).show(
                            supportFragmentManager,
                            "ChooseSessionDialog"
                        )
                    }
                }


            }
        }
    }

    /**
     * Fast repeat taps are dropped before any branch runs, so a double tap cannot start two buy
     * flows or two joins.
     */
    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.activity_music_constraint_layout -> {
                //地图
                if (lat != null && lng != null) {
                    // Passes the coordinates and the text already shown in the address views to
                    // the map screen.
                    startActivity(
                        Intent(this, MapActivity::class.java).putExtra("lat", lat)
                            .putExtra("lon", lng)
                            .putExtra("address", address.text).putExtra(
                                "desc",
                                address_desc.text
                            )
                    )
                }
            }
            R.id.to_buy -> {//立即购票、暂售罄、已取消、延期、查看票档
                // Codes 1, 2 and 5 all go to toBuy; 0, 3 and 4 only explain why buying is not
                // possible, and other values do nothing.
                when (ticketStatus) {
                    0 -> {//暂未开售
                        ToastUtils.showMsg(this, "音乐节票档暂未开放")
                    }
                    1 -> {//可购票
                        toBuy()
                    }
                    2 -> {//暂售罄
                        toBuy()
                    }
                    3 -> {//已取消
                        ToastUtils.showMsg(
                            this,
                            "因不可抗拒力导致本次音乐节已取消，如已购票具体退票事宜，请查看通知或联系客服"
                        )
                    }
                    4 -> {//延期
                        ToastUtils.showMsg(
                            this,
                            "因不可抗拒力导致本次音乐节延期，如已购票具体退票事宜，请查看通知或联系客服，购票日期待定"
                        )
                    }
                    5 -> {//查看票档
                        toBuy()
                    }
                }


            }
            R.id.set_up -> {//音乐团体列表
                val intent = Intent(this, MusicGroupListActivity::class.java)
                intent.putExtra("id", payRequestParam.festivalId)
                startActivity(intent)
            }

            R.id.add_group -> {//加入粉丝群
                // Joins the fan group by id after the auth check. On success the status is marked
                // as joined and the group chat opens when a name is known; on failure a toast is
                // shown.
                if (UIUtils.withAuth(this)) {
                    IMUtils.addGroup(fansGroupId.toString(), "", object : IMUtils.Listener {
                        override fun success() {
                            fansGroupStatus = GroupStatus.JOINED.ordinal
                            fansGroupName?.let { it1 -> IMUtils.startGroupChat(fansGroupId.toString(), it1) }
                        }

                        override fun fail() {
                            ToastUtils.showMsg(this@MusicFestivalsDetailAty, "入群失败")
                        }

                    })
                }
            }

            // The two tabs share one look: the active label is 17sp in t1 and the other is 14sp in
            // t3. The detail tab shows the web content, while the notice tab shows the tips text.
            R.id.detail_text -> {//音乐节图文
                detail_text.textSize = 17f
                detail_text.setTextColor(resources.getColor(R.color.t1, null))
                notice_text.textSize = 14f
                notice_text.setTextColor(resources.getColor(R.color.t3, null))
                browser_view.visibility = View.VISIBLE
                music_notice_text.visibility = View.GONE
            }
            R.id.notice_text -> {//音乐节通知
                detail_text.textSize = 14f
                detail_text.setTextColor(resources.getColor(R.color.t3, null))
                notice_text.textSize = 17f
                notice_text.setTextColor(resources.getColor(R.color.t1, null))
                browser_view.visibility = View.GONE
                music_notice_text.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the chrome client and passes it to result right away. It sends file picks to
     * webKitView and handles web video fullscreen by putting the video view into an overlay on the
     * window.
     */
    private fun initialChromeClient(result: ((WebChromeClient) -> Unit)) {
        object : BaseChromeClient(this@MusicFestivalsDetailAty) {

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Returning true takes over the request; webKitView keeps the callback so it can
                // answer it later.
                webKitView.setUploadFiles(filePathCallback)
                return true
            }

            /**
             * Supplies an empty full-size frame as the view shown while a video loads.
             */
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(this@MusicFestivalsDetailAty)
                frameLayout.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                return frameLayout
            }

            /**
             * Turns the screen to landscape and hides the status bar. It then wraps the web view's
             * video view in a FullscreenHolder laid over the decor view. The view and callback are
             * saved so the back key and onHideCustomView can undo this.
             */
            override fun onShowCustomView(
                view: View?,
                customViewCallback: IX5WebChromeClient.CustomViewCallback?
            ) {
                this@MusicFestivalsDetailAty.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setStatusBarVisibility(false)
                this@MusicFestivalsDetailAty.window.decorView
                val decor = window.decorView as FrameLayout
                fullscreenContainer = FullscreenHolder(this@MusicFestivalsDetailAty)
                fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
                myVideoView = view
                callback = customViewCallback
            }

            /**
             * Removes the overlay and returns the screen to portrait.
             */
            override fun onHideCustomView() {
                hideCustomView()
                this@MusicFestivalsDetailAty.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }.also {
            result.invoke(it)
        }
    }


    /**
     * The back key checks three cases in order: leave fullscreen video if it is showing, else go
     * back in the web history, else close the screen. It always reports the key as handled; other
     * keys go to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        var ret = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myVideoView != null) {
                hideCustomView()
            } else {
                if (webKitView.mBrowser.canGoBack()) {
                    webKitView.mBrowser.goBack()
                } else {
                    finish()
                }
            }
            ret = true
        } else {
            ret = super.onKeyUp(keyCode, event)
        }
        return ret
    }


    private fun hideCustomView() {
        // Without a fullscreen view there is nothing to undo, so the status bar and overlay stay
        // as they are.
        if (myVideoView == null) return
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        myVideoView = null
        // Tells the web view that fullscreen ended so it can return the video to the page.
        if (callback != null) {
            callback!!.onCustomViewHidden()
        }
        webKitView.mBrowser.visibility = View.VISIBLE
    }


    /**
     * setFlags applies only the bits in the mask, so passing 0 clears FLAG_FULLSCREEN and shows
     * the status bar, while passing the flag sets it and hides the bar.
     */
    private fun setStatusBarVisibility(visible: Boolean) {
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    /**
     * A transparent full-screen frame that holds the fullscreen video view above the page.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.transparent))
        }

        /**
         * Reports every touch as consumed, so taps on the overlay never reach the page beneath it.
         */
        override fun onTouchEvent(evt: MotionEvent?): Boolean {
            return true
        }
    }
}
