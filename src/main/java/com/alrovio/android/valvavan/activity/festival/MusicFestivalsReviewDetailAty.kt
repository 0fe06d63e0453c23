/*
 * Shows the detail page of a music festival review and lets the user mark interest, favorite it,
 * share it, join its fan group, open its map location and start a ticket purchase. On creation the
 * views and adapters are set up, then CommonModel fetches the festival detail, and the callback
 * fills the basic info, group, musician and video lists, the HTML body in an X5 web view and the
 * tips text. The want-to and favorite toggles flip a local flag first and send a request; the
 * response callback reads that flag to decide how to redraw. Fullscreen web video is handled by
 * the chrome client, which mounts the video in a FullscreenHolder on the window decor, and by
 * hideCustomView, which removes it; the back key runs through that path before web history and
 * finish.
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
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.kotlin.onClick
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.event.RefreshPageWithData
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
import com.alrovio.android.valvavan.adapter.DJAdapter
import com.alrovio.android.valvavan.adapter.GroupAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemRightOrientation
import com.alrovio.android.valvavan.adapter.VideoAdapter
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.entity.GroupStatus
import com.alrovio.android.valvavan.entity.MusicianList
import com.alrovio.android.valvavan.entity.PayRequestParam
import com.alrovio.android.valvavan.helper.CommonTools
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicFestivalDetail
import com.alrovio.android.valvavan.net.api.entity.RelativeFestival
import com.alrovio.android.valvavan.net.api.entity.VideoInfo
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.MapUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.GroupNavBar
import com.alrovio.android.valvavan.x5.BaseChromeClient
import com.alrovio.android.valvavan.x5.WebKitView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Single screen that also acts as click listener for the buy button, group, tab and map views
 * registered in initView and showBasicInfo.
 */
class MusicFestivalsReviewDetailAty : BaseActivity(), View.OnClickListener {

    /**
     * Created in initView and only filled in showScene, so the scene list gets its adapter only
     * when the detail has videos.
     */
    private lateinit var videoAdapter: VideoAdapter
    /**
     * Kept from onShowCustomView so hideCustomView can tell the web view that fullscreen video has
     * ended.
     */
    var callback: IX5WebChromeClient.CustomViewCallback? = null

    /**
     * Non-null exactly while a fullscreen video is mounted; onKeyUp and hideCustomView branch on
     * it.
     */
    var myVideoView: View? = null
    /**
     * Wrapper added to the window decor during fullscreen video; removed and cleared in
     * hideCustomView.
     */
    internal var fullscreenContainer: FullscreenHolder? = null
    /**
     * Full-size layout params used both for the video inside the holder and for the holder inside
     * the decor.
     */
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    internal lateinit var webKitView: WebKitView

    /**
     * Created in initView before any data arrives, filled by showBasicInfo and handed to
     * ChooseSessionDialog in toBuy.
     */
    lateinit var payRequestParam: PayRequestParam
    /**
     * Flipped before the want-to request is sent; sendWantToGo reads it when the response arrives
     * to pick the label and count direction.
     */
    var isWantTo: Boolean = false
    var isFavorite: Boolean = false
    var festivalId: Long? = null
    /**
     * Stay null until showBasicInfo runs, so the map click does nothing before the detail has
     * loaded.
     */
    var lat: Float? = null
    var lng: Float? = null
    /**
     * Only checked for non-null to allow the service dialog; the number itself is not passed on.
     */
    var tel: String? = null
    var mTitle: TextView? = null
    /**
     * Fan group id, join status and name come from the detail in showBasicInfo and are used by the
     * add_group click.
     */
    var fansGroupId: String? = null
    var fansGroupStatus: Int? = null
    var fansGroupName: String? = null
    lateinit var mDJAdapter: DJAdapter
    lateinit var mMusicGroupAdapter: GroupAdapter
    var relativeFestival: List<RelativeFestival>? = null//相关推荐

    /**
     * initView must run before loadData, because the load callback writes into adapters, the web
     * view and payRequestParam created there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_festivals_detial)
        initView()
        loadData()
    }

    private fun initView() {

        // The price pieces and the bottom bar of the layout stay hidden here; showBasicInfo still
        // writes prices into the hidden views.
        findViewById<TextView>(R.id.music_yang).visibility = View.GONE
        findViewById<TextView>(R.id.min_price).visibility = View.GONE
        findViewById<TextView>(R.id.music_and).visibility = View.GONE
        findViewById<TextView>(R.id.max_price).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.music_bottom_layout).visibility = View.GONE

        findViewById<TextView>(R.id.music_scene_text).text = "现场"

        payRequestParam = PayRequestParam()

        // A missing extra yields 0, which is then sent to the detail request as the id.
        festivalId = intent.getLongExtra(EXTRA_ID, 0)
        festivalId ?: run {
            ToastUtils.showMsg(this, "id is empty")
            finish()
        }
        // The fast-click guard keeps a double tap from acting twice.
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener

            finish()
        }
        findViewById<Button>(R.id.to_buy).setOnClickListener(this)
        findViewById<TextView>(R.id.add_group).setOnClickListener(this)
        // The service dialog opens only after the detail has set tel.
        findViewById<ImageView>(R.id.icon_listen).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            if (tel != null) {
                Utils.showServiceDialog(this)
            }
        }

        findViewById<TextView>(R.id.detail_text).setOnClickListener(this)
        findViewById<TextView>(R.id.notice_text).setOnClickListener(this)

        CommonTools.changeThemes(findViewById<ScrollView>(R.id.detail_scrollview), findViewById<ConstraintLayout>(R.id.detail_top_background), this)

        // The DJ adapter is attached now, so showMusician only has to hand it data; the list
        // scrolls horizontally with a divider.
        mDJAdapter = DJAdapter(this)
        findViewById<RecyclerView>(R.id.hot_night_action).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.hot_night_action).adapter = mDJAdapter
        findViewById<RecyclerView>(R.id.hot_night_action).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            UIUtils.withRecyclerViewHDivider(this, applicationContext)
        }

        mTitle = findViewById(R.id.title)

        // The web view wrapper must exist before the chrome client is attached and before
        // displayWebContent loads content into it.
        webKitView = WebKitView(this, false)
        videoAdapter = VideoAdapter(this)

        // The client built in initialChromeClient becomes the browser's chrome client, enabling
        // file choosing and fullscreen video.
        initialChromeClient {
            webKitView.mBrowser.webChromeClient = it
        }
    }

    /**
     * Fetches the festival detail with the saved location, so the server can compute distance;
     * with no saved location both coordinates are sent as null. Also called again from onRefresh.
     */
    private fun loadData() {
        showProgressDialog()
        festivalId?.let { id ->
            val local = SharePreferenceUtil.parseLocation()
            CommonModel.getFestivalDetail(id, local?.lat, local?.lng) { data, code, msg ->
                dismissProgressDialog()
                // Each optional section is drawn only for a non-empty list, so its header and list
                // stay hidden when the server sends none.
                if (BaseResponse.isSuccessful(code)) {
                    ((data as BaseResp<*>).data as MusicFestivalDetail).let { detail ->
                        showBasicInfo(detail)
                        detail.groupList?.let {
                            if (!it.isEmpty()) {
                                showMusicGroup(it)
                            }
                        }
                        detail.musicianList?.let {
                            if (!it.isEmpty()) {
                                showMusician(it)
                            }
                        }
                        detail.videoUrls?.let {
                            if (!it.isEmpty()) {
                                showScene(it)
                            }
                        }
                        detail.content?.let {
                            displayWebContent(it)
                        }
                        detail.tips?.let {
                            showTips(it)
                        }
                    }
                } else ToastUtils.showMsg(this@MusicFestivalsReviewDetailAty, msg)
            }
        }
    }

    /**
     * Shows the fan group header and a horizontal list; the "all" label opens the group list, and
     * a tapped item opens its group detail with the group id under "id".
     */
    private fun showMusicGroup(data: List<GroupEntity>) {
        findViewById<GroupNavBar>(R.id.music_group_text).visibility = View.VISIBLE
        findViewById<GroupNavBar>(R.id.music_group_text).initLabels(getString(R.string.label_music_festival_group_text), null)
        findViewById<GroupNavBar>(R.id.music_group_text).setAllLabelOnclickListener(getString(R.string.label_all_type)) {
            startActivity(Intent(this, MusicGroupListActivity::class.java))
        }
        mMusicGroupAdapter = GroupAdapter()
        mMusicGroupAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                (data as GroupEntity).let {
                    val intent = Intent(this@MusicFestivalsReviewDetailAty, MusicGroupDetailActivity::class.java)
                    intent.putExtra("id", it.id)
                    startActivity(intent)
                }
            }

        })
        mMusicGroupAdapter.setData(data)
        findViewById<RecyclerView>(R.id.music_group_list).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_group_list).apply {
            adapter = mMusicGroupAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            // Adds 17dp of right spacing between group cards.
            addItemDecoration(SpacesItemRightOrientation(Utils.dp2px(context, 17f)))
        }
    }

    /**
     * Reveals the musician header and fills the DJ list set up in initView; tapping a musician
     * opens that musician's page by id.
     */
    private fun showMusician(musicians: List<MusicianList>) {
        findViewById<TextView>(R.id.music_show).visibility = View.VISIBLE
        mDJAdapter.setData(musicians)
        mDJAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                (data as MusicianList).let {
                    MusicianActivity.toOpenNewPage(this@MusicFestivalsReviewDetailAty, it.id)
                }
            }

        })
    }

    //videoInfo 场地或者现场
    private fun showScene(videoInfo: List<VideoInfo>) {
        // Scene list is vertical and non-nested-scrolling so the outer ScrollView handles
        // scrolling.
        findViewById<TextView>(R.id.music_scene_text).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_scene_list).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.music_scene_list).adapter = videoAdapter
        findViewById<RecyclerView>(R.id.music_scene_list).layoutManager = LinearLayoutManager(findViewById<RecyclerView>(R.id.music_scene_list).context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.music_scene_list).isNestedScrollingEnabled = false
        videoAdapter.setData(videoInfo)
    }

    /**
     * Copies the detail into payRequestParam for the purchase dialog, stores fan group and phone
     * data, and binds every info view and toggle.
     */
    private fun showBasicInfo(info: MusicFestivalDetail?) {
        info?.let {
            payRequestParam.title = it.title
            payRequestParam.address = it.addressTips
            payRequestParam.musicTime = it.timeStr
            payRequestParam.festivalId = it.id
            payRequestParam.refundSupported = it.refundSupported
            payRequestParam.ticketingReminder = it.ticketingReminder
            payRequestParam.musicBackground = it.bgPic
            fansGroupId = it.interactGroupChatId
            fansGroupStatus = it.joinedStatus
            fansGroupName = it.title
            // Checked unless favorite is exactly 0: null gives checked, 0 unchecked, 1 checked.
            // The listener is set on the next line, after this assignment, so it does not fire
            // here.
            findViewById<CheckBox>(R.id.icon_favorite).isChecked = it.favorite == null || it.favorite != 0
            // The new checked state is stored in isFavorite before the request so addFavorite can
            // reconcile the box from it.
            findViewById<CheckBox>(R.id.icon_favorite).setOnCheckedChangeListener { _, p1 ->
                val favoriteId = it.id
                if (p1) {
                    isFavorite = true
                    addFavorite(favoriteId, 1)
                } else {
                    isFavorite = false
                    addFavorite(favoriteId, 0)
                }
            }
            // The background image is loaded only when bgPic is present; the cover is always
            // requested.
            GlideLoader.loadCover(this@MusicFestivalsReviewDetailAty, it.cover, findViewById<RoundedImageView>(R.id.icon))
            it.bgPic?.let { image -> GlideLoader.loadIntoByUrl(this@MusicFestivalsReviewDetailAty, findViewById<ImageView>(R.id.banner), image, true) }
            mTitle?.text = it.title

            // Builds a tag line from style names; styles "Rock" and "EDM" give "#Rock #EDM ".
            var labels = StringBuilder()
            it.styles?.let { styles ->
                styles?.size?.let { t ->
                    for (i in 0..t - 1) labels.append("#").append(styles[i].name + " ")
                }
            }
            tel = it.mobile
            findViewById<TextView>(R.id.labels).text = labels.toString()
            // Opens the recent-festival list filtered by this festival's brand.
            findViewById<TextView>(R.id.music_other).setOnClickListener { _ -> MusicFestivalListAty.toOpenPage(this@MusicFestivalsReviewDetailAty, MusicFestivalListAty.MusicType.RECENT, it.brand) }
            findViewById<TextView>(R.id.min_price).text = it.minPrice.toString()
            findViewById<TextView>(R.id.max_price).text = it.maxPrice.toString()
            findViewById<TextView>(R.id.brand).text = it.brand
            findViewById<TextView>(R.id.date).text = it.timeStr
            findViewById<TextView>(R.id.music_show_time).text = it.timeTips
            // Only 0 and 1 are handled; any other value leaves isWantTo false and the label text
            // from the layout.
            when (it.wantTo) {
                0 -> {
                    isWantTo = false
                    findViewById<TextView>(R.id.music_text_want_to).text = resources.getString(R.string.want_to)
                }
                1 -> {
                    isWantTo = true
                    findViewById<TextView>(R.id.music_text_want_to).text = resources.getString(R.string.not_want_to)
                }
            }
            // Each tap inverts isWantTo and sends the new status, 1 for want and 0 for not; the
            // label and count change only when sendWantToGo gets a true result.
            findViewById<TextView>(R.id.music_text_want_to).onClick { _ ->
                if (BaseClickUtils.isFastClick()) return@onClick
                val id = it.id
                if (isWantTo) {
                    isWantTo = false
                    sendWantToGo(id, 0)
                } else {
                    isWantTo = true
                    sendWantToGo(id, 1)
                }
            }
            findViewById<TextView>(R.id.music_want_count).text = it.wantToCount.toString()
            findViewById<TextView>(R.id.address).text = it.address
            findViewById<TextView>(R.id.address_desc).text = it.addressTips
            findViewById<TextView>(R.id.distance).text = MapUtils.getDistance(it.distance)
            // A tap on this layout goes to onClick, which opens the map with lat and lng.
            findViewById<ConstraintLayout>(R.id.activity_music_constraint_layout).setOnClickListener(this)
            // Coordinates are stored as Float because the map intent extras are put as Float.
            lat = it.latitude.toFloat()
            lng = it.longitude.toFloat()

            // Share text lists performer nicknames joined with "、"; nicknames "A" and "B" give
            // "A、B", and an empty list gives an empty list part.
            it.let {
                val members = arrayListOf<String?>()
                it.musicianList?.forEach { djInfo ->
                    members.add(djInfo.nickname)
                }
                var shares = members.joinToString("、")
                findViewById<ImageView>(R.id.icon_share).setOnClickListener { _ ->
                    ShareUtil.showShareDialog(
                        this,
                        it.title!!,
                        "参演人:$shares",
                        it.id,
                        it.cover,
                        ShareType.MUSIC.ordinal)
                }
            }


        }

    }

    /**
     * Sends the want-to status; on a true result the label follows isWantTo and the count shown is
     * adjusted by one from its current text, e.g. "12" becomes "13" on want and "11" on undo. A
     * false result changes no view.
     */
    internal fun sendWantToGo(festivalId: Long, status: Int) {
        CommonModel.musicWantToData(festivalId, status) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                ((data as BaseResp<*>).data as Boolean).let {
                    if (it) {
                        if (isWantTo) {
                            findViewById<TextView>(R.id.music_text_want_to).text = resources.getString(R.string.not_want_to)
                            val wantToCount = findViewById<TextView>(R.id.music_want_count)
                            wantToCount.text = (wantToCount.text.toString().toInt() + 1).toString()
                        } else {
                            findViewById<TextView>(R.id.music_text_want_to).text = resources.getString(R.string.want_to)
                            val wantToCount = findViewById<TextView>(R.id.music_want_count)
                            wantToCount.text = (wantToCount.text.toString().toInt() - 1).toString()
                        }
                    }
                }
            } else {
                // Server failure shows its message and leaves the view unchanged.
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    /**
     * Sends the favorite status; on a true result the checkbox is set to match isFavorite. Setting
     * isChecked to the value it already has does not notify the change listener, so this does not
     * send another request.
     */
    private fun addFavorite(festivalId: Long, status: Int) {
        CommonModel.musicAddFavoriteData(festivalId, status) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                ((data as BaseResp<*>).data as Boolean).let {
                    if (it) {
                        if (!isFavorite) {
                            findViewById<CheckBox>(R.id.icon_favorite).isChecked = false
                            isFavorite = false
                        } else {
                            findViewById<CheckBox>(R.id.icon_favorite).isChecked = true
                            isFavorite = true
                        }
                    }
                }
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    /**
     * Loads the HTML body into the browser_view container through the web view wrapper.
     */
    private fun displayWebContent(content: String?) {
        content?.let {
            webKitView.loadDataWith(this, it, findViewById<FrameLayout>(R.id.browser_view))
        }
    }

    /**
     * Tips arrive as HTML and are rendered into the notice text, which is shown by the notice tab.
     */
    fun showTips(info: String) {
        findViewById<TextView>(R.id.music_notice_text).text = Html.fromHtml(info)
    }


    /**
     * Runs on the main thread when an event carries data; the data is cast to Long, becomes the
     * new festivalId and the page reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshPageWithData) {
        event.data?.let { id ->
            festivalId = id as Long
            loadData()
        }
    }

    private fun showMusicPlace() {
        MusicSessionDialog().show(supportFragmentManager, "MusicSessionDialog")
    }

    /**
     * Requires auth and a stored token, then opens the session chooser with the data filled in
     * showBasicInfo.
     */
    private fun toBuy() {
        if (UIUtils.withAuth(this)) {
            if (SharePreferenceUtil.getToken() == null) return
            festivalId?.let { it ->
                val dialog = ChooseSessionDialog(payRequestParam)
                dialog.show(supportFragmentManager, "ChooseSessionDialog")
            }
        }
    }

    /**
     * One fast-click guard covers every view routed here.
     */
    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.to_buy -> {
                toBuy()
            }
            // Map opens only when both coordinates were loaded; the address and description are
            // taken from the views as they are shown.
            R.id.address_layout, R.id.activity_music_constraint_layout -> {
                if (lat != null && lng != null) {
                    startActivity(Intent(this, MapActivity::class.java).putExtra("lat", lat).putExtra("lon", lng)
                        .putExtra("address", findViewById<TextView>(R.id.address).text).putExtra("desc", findViewById<TextView>(R.id.address_desc).text))
                }
            }
            // Joins the fan group; on success the status is set to JOINED and the group chat opens
            // with the festival title as the name. A null id is sent as the text "null".
            R.id.add_group -> {
                IMUtils.addGroup(fansGroupId.toString(), "", object : IMUtils.Listener {
                    override fun success() {
                        fansGroupStatus = GroupStatus.JOINED.ordinal
                        IMUtils.startGroupChat(fansGroupId.toString(), fansGroupName!!)
                    }

                    override fun fail() {
                        ToastUtils.showMsg(this@MusicFestivalsReviewDetailAty, "入群失败")
                    }

                })
            }
            // The two tabs are switched by size and colour: the selected one is 17sp in t1, the
            // other 14sp in t3, and only the matching content is visible.
            R.id.detail_text -> {
                findViewById<TextView>(R.id.detail_text).textSize = 17f
                findViewById<TextView>(R.id.detail_text).setTextColor(resources.getColor(R.color.t1, null))
                findViewById<TextView>(R.id.notice_text).textSize = 14f
                findViewById<TextView>(R.id.notice_text).setTextColor(resources.getColor(R.color.t3, null))
                findViewById<FrameLayout>(R.id.browser_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.music_notice_text).visibility = View.GONE
            }
            R.id.notice_text -> {
                findViewById<TextView>(R.id.detail_text).textSize = 14f
                findViewById<TextView>(R.id.detail_text).setTextColor(resources.getColor(R.color.t3, null))
                findViewById<TextView>(R.id.notice_text).textSize = 17f
                findViewById<TextView>(R.id.notice_text).setTextColor(resources.getColor(R.color.t1, null))
                findViewById<FrameLayout>(R.id.browser_view).visibility = View.GONE
                findViewById<TextView>(R.id.music_notice_text).visibility = View.VISIBLE
            }
            // Opens the group list with this festival's id, unlike the nav bar's "all" label,
            // which sends no id.
            R.id.music_group_text -> {
                val intent = Intent(this, MusicGroupListActivity::class.java)
                intent.putExtra("id", payRequestParam.festivalId)
                startActivity(intent)
            }
        }
    }

    /**
     * toOpenNewPage puts the id under EXTRA_ID, the key initView reads it from.
     */
    companion object {
        private const val TAG = "MusicFestivalsReviewDetailAty"
        const val EXTRA_ID = "extra_id"

        fun toOpenNewPage(context: Context, id: Long) {
            context.startActivity(Intent(context, MusicFestivalsReviewDetailAty::class.java).putExtra(EXTRA_ID, id))
        }
    }

    /**
     * Builds the chrome client and hands it to the caller, which installs it on the browser.
     */
    private fun initialChromeClient(result: (WebChromeClient) -> Unit) {
        result.invoke(object : BaseChromeClient(this) {

            // File picking is handed to the web view wrapper with the callback; returning true
            // tells the web view the callback will be answered.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                webKitView.setUploadFiles(filePathCallback)
                return true
            }

            // An empty full-size frame is shown while a video loads.
            override fun getVideoLoadingProgressView(): View? {
                val frameLayout = FrameLayout(this@MusicFestivalsReviewDetailAty)
                frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }

            // Entering fullscreen video: landscape orientation, hidden status bar, the video
            // wrapped in a touch-consuming holder on the decor, and the view and callback kept for
            // hideCustomView.
            override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback?) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setStatusBarVisibility(false)

                val decor = this@MusicFestivalsReviewDetailAty.window.decorView as FrameLayout
                fullscreenContainer = FullscreenHolder(this@MusicFestivalsReviewDetailAty)
                fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
                myVideoView = view
                this@MusicFestivalsReviewDetailAty.callback = callback
            }

            // Portrait is restored after the fullscreen view is removed.
            override fun onHideCustomView() {
                hideCustomView()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        })
    }

    /**
     * FLAG_FULLSCREEN is the mask, so passing 0 clears it (status bar shown) and passing the flag
     * sets it (status bar hidden).
     */
    internal fun setStatusBarVisibility(visible: Boolean) {
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Back is consumed in order: leave fullscreen video, else go back in web history, else close
     * the screen. Other keys go to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        var flag = false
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
            flag = true
        } else {
            flag = super.onKeyUp(keyCode, event)
        }
        return flag
    }

    /**
     * Returns at once when no video is mounted, so a second call, such as onHideCustomView after
     * the back key already ran it, does nothing. Otherwise it restores the status bar, removes the
     * holder, clears the references, notifies the callback and shows the browser.
     */
    internal fun hideCustomView() {
        if (myVideoView == null) {
            return
        }
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        myVideoView = null
        callback?.onCustomViewHidden()
        webKitView.mBrowser.visibility = View.VISIBLE
    }

    /**
     * Transparent full-screen holder whose onTouchEvent returns true, so touches not taken by the
     * video do not reach the page below.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.transparent))
        }

    }
}
