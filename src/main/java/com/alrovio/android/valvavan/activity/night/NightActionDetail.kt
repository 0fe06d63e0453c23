/*
 * Shows the detail screen for one nightclub event, identified by a Long id passed in the launching
 * intent. onCreate builds the web view and its chrome client, wires the title bar and the video
 * list, then requests the event; the response callback fills the header, tags, want-to-go and
 * ticket buttons, the musician list, the videos and the HTML introduction. The want-to-go,
 * favorite and buy controls each call a network model and update views from its callback.
 * Full-screen web video is shown by placing a holder over the decor view, and it is removed by
 * hideCustomView or the back key.
 */
package com.alrovio.android.valvavan.activity.night

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseResp
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.uikit.utils.ShareUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.choose.ClubChooseActivity
import com.alrovio.android.valvavan.activity.festival.ChooseNightActionDialog
import com.alrovio.android.valvavan.activity.festival.MusicianActivity
import com.alrovio.android.valvavan.adapter.DJAdapter
import com.alrovio.android.valvavan.adapter.VideoAdapter
import com.alrovio.android.valvavan.entity.MusicianList
import com.alrovio.android.valvavan.entity.PayRequestParam
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightActionEntity
import com.alrovio.android.valvavan.net.api.entity.VideoInfo
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.x5.BaseChromeClient
import com.alrovio.android.valvavan.x5.WebKitView

import kotlin.properties.Delegates

class NightActionDetail : BaseActivity() {
    lateinit var webKitView: WebKitView
    lateinit var mDJAdapter: DJAdapter
    private lateinit var videoAdapter: VideoAdapter
    /**
     * The notNull delegate makes any read before onCreate assigns it throw IllegalStateException,
     * so every network call depends on onCreate having run.
     */
    private var actionId by Delegates.notNull<Long>()
    private var content: String? = null
    /**
     * Mirrors the want-to-go button's state. It is set from the server in displayBaseInfo and
     * flipped by the click listener before the request is sent.
     */
    private var isWantToGo = true
    /**
     * Created in initView and filled with id, title and club name in displayBaseInfo. toBuy hands
     * it to the purchase dialog, so it only carries those three values.
     */
    private lateinit var payRequestParam: PayRequestParam
    /**
     * Holds the server's ticket status, 0 to 5. Any other value is stored as 0, and the buy
     * button's click handler decides on this field rather than on the entity.
     */
    private var ticketStatus = 0
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.night_action_detail)
        context= this@NightActionDetail
        // Reads the key that toOpenNewPage writes; a launch without that extra gives id 0.
        actionId = intent.getLongExtra(EXTRA_TITLE, 0)
        webKitView = WebKitView(this, false)
        // The lambda is run at once with the new client. The !! throws if WebKitView did not
        // create its browser.
        initialChromeClient { client ->
            webKitView.mBrowser!!.setWebChromeClient(client)
        }

        // Order matters: initView creates videoAdapter and payRequestParam, which the initData
        // callback then uses.
        initTitle()
        initView()
        initData()

    }

    private fun initView() {
        videoAdapter = VideoAdapter(this)
        payRequestParam = PayRequestParam()

//        宣传视频列表
        findViewById<RecyclerView>(R.id.action_publicity_list).apply {
            adapter = videoAdapter
            val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            layoutManager = manager
//            为不出现嵌套冲突，让父亲view消费事件
            isNestedScrollingEnabled = false
        }
    }

    private fun initData() {
        // 夜店活动id
        CommonModel.getNightActionData(actionId) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                // Both casts throw ClassCastException if the model returns another type. The
                // entity is expected inside BaseResp.data.
                data as BaseResp<*>
                (data.data as NightActionEntity).let {
                    // Base info comes first because it creates mDJAdapter, which displayMusician
                    // needs next.
                    displayBaseInfo(it)
                    (it.musicianList as List<MusicianList>?)?.let { list -> displayMusician(list) }
                    // A null list leaves the publicity header and list at their layout visibility.
                    // An empty list still makes them visible.
                    displayPublicity(it.videoUrlList as MutableList<VideoInfo>?)
                    displayWebContent(it.introduction)
                }
            } else {
                // On a failed code only the model's message is shown, and every section keeps its
                // layout state.
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    /**
     * The caller passes a casted MutableList, which is accepted here as a read-only List.
     */
    private fun displayPublicity(videoList: List<VideoInfo>?) {
        videoList?.let {
            findViewById<TextView>(R.id.action_publicity_text).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.action_publicity_list).visibility = View.VISIBLE
            videoAdapter.setData(videoList)
        }
    }

    private fun displayWebContent(content: String?) {
        content?.let {
            val parent = findViewById<FrameLayout>(R.id.browser_view)
            // The HTML is rendered into the browser_view frame, so the web view is only attached
            // when an introduction exists.
            webKitView.loadDataWith(this@NightActionDetail, content, parent)
        }
    }

    private fun displayBaseInfo(data: NightActionEntity) {
        // These three values are the only data the purchase dialog receives from this screen.
        payRequestParam.festivalId=data.id
        payRequestParam.title=data.title
        payRequestParam.nightclubName=data.nightclubName
        // With a null cover the image view keeps whatever the layout gives it.
        data.cover?.let {
            findViewById<RoundedImageView>(R.id.action_detail_image).apply {
                GlideLoader.loadImage(this@NightActionDetail.context, it, this)
            }
        }
        findViewById<TextView>(R.id.night_action_title).apply {
            text = data.title
        }
        // Builds a "#tag " run for each entry. For example, ["a","b"] gives "#a #b " with a
        // trailing space. The tag view only becomes visible when the list is non-empty.
        val tags = StringBuilder()
        data.tagList?.let { list ->
            if (!list.isNullOrEmpty()) {
                for (i in 0..list.size - 1) {
                    tags.append("#")
                        .append(list[i])
                        .append(" ")
                }
                findViewById<TextView>(R.id.night_action_tag).apply {
                    text = tags.toString()
                    visibility = View.VISIBLE
                }
            }
        }
        // Shows the saved favorite state. The checkbox's listener in initTitle reads isChecked
        // after the tap has toggled it.
        findViewById<CheckBox>(R.id.icon_favorite).isChecked = data.isFavorite
        // The first count comes from the entity. Later counts are the Int returned by the
        // want/not-want calls.
        findViewById<TextView>(R.id.action_detail_count).text = data.wantToGoPersons.toString()
        findViewById<TextView>(R.id.action_detail_title).text = data.nightclubName
        // Formats startTime, taken as seconds, as yyyy.MM.dd. A null startTime leaves the text
        // null, and the same value is passed to the share dialog.
        val endTime = data.startTime?.let {
            DateTimeUtils.getDateStringBySecond(it, "yyyy.MM.dd")
        }
        findViewById<TextView>(R.id.action_detail_time).text = endTime
        // Tapping share throws if the title is null, because of the !! on data.title.
        findViewById<ImageView>(R.id.icon_share).setOnClickListener {
            ShareUtil.showShareDialog(
                this,
                data.title!!,
                endTime,
                data.id,
                data.cover,
                ShareType.NIGHT_ACTION.ordinal
            )
        }

        // 想去
        if (data.isWantToGo) {
            // The server value picks the starting label and background. From here on only the
            // click listener changes them.
            isWantToGo = true
            findViewById<TextView>(R.id.action_detail_btn).apply {
                text = "已想去"
                background = AppCompatResources.getDrawable(this@NightActionDetail, R.drawable.shape_black05_r5)
            }
        } else {
            isWantToGo = false
            findViewById<TextView>(R.id.action_detail_btn).apply {
                text = "想去"
                background = AppCompatResources.getDrawable(this@NightActionDetail, R.drawable.bg_bt2_r4_shape)
            }
        }

        // Without auth nothing changes. With auth the label and flag flip at once, before the
        // request, and the callback only updates the count.
        findViewById<TextView>(R.id.action_detail_btn).setOnClickListener {
            if (UIUtils.withAuth(context)) {
                if (isWantToGo) {
                    isWantToGo = false
                    findViewById<TextView>(R.id.action_detail_btn).apply {
                        text = "想去"
                        background = AppCompatResources.getDrawable(this@NightActionDetail, R.drawable.bg_bt2_r4_shape)
                    }
                    notWantToGo()
                } else {
                    isWantToGo = true
                    findViewById<TextView>(R.id.action_detail_btn).apply {
                        text = "已想去"
                        background = AppCompatResources.getDrawable(this@NightActionDetail, R.drawable.shape_black05_r5)
                    }
                    sendWantToGo()
                }
            }
        }
        // A new adapter is created each time base info is displayed. Taps open MusicianActivity
        // with the tapped musician's id.
        mDJAdapter = DJAdapter(this)
        findViewById<RecyclerView>(R.id.night_action_recycler).apply {
            adapter = mDJAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            UIUtils.withRecyclerViewHDivider(this, applicationContext)
        }
        mDJAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The item is cast to MusicianList and throws if the adapter passes another type.
                data as MusicianList
                MusicianActivity.toOpenNewPage(this@NightActionDetail, data.id)
            }
        })

        // Seat booking needs auth and a non-null nightclubId. With a null id the tap does nothing.
        findViewById<Button>(R.id.night_action_seat).setOnClickListener {
            if (UIUtils.withAuth(this)){
                data.nightclubId?.let { ClubChooseActivity.toOpenPage(this, it) }
            }else{
                ToastUtils.showMsg(this,"请登录后再订座")
            }
        }

        // 票档处理
        when (data.ticketStatus) {
            // Each branch stores the status and styles the buy button. Statuses 0, 3 and 4 use t4
            // with shape_bt8_r5; statuses 1, 2 and 5 use t8 with shape_bt1_r5.
            0 -> {
                ticketStatus = 0
                findViewById<Button>(R.id.action_to_buy).apply {
                    setTextColor(resources.getColor(R.color.t4, null))
                    text = "暂未开售"
                    background = resources.getDrawable(R.drawable.shape_bt8_r5, null)
                }
            }
            1 -> {
                ticketStatus = 1
                findViewById<Button>(R.id.action_to_buy).apply {
                    setTextColor(resources.getColor(R.color.t8, null))
                    text = "立即购票"
                    background = resources.getDrawable(R.drawable.shape_bt1_r5, null)
                }
            }
            2 -> {
                ticketStatus = 2
                findViewById<Button>(R.id.action_to_buy).apply {
                    setTextColor(resources.getColor(R.color.t8, null))
                    text = "暂售罄"
                    background = resources.getDrawable(R.drawable.shape_bt1_r5, null)
                }
            }
            3 -> {
                ticketStatus = 3
                findViewById<Button>(R.id.action_to_buy).apply {
                    setTextColor(resources.getColor(R.color.t4, null))
                    text = "已取消"
                    background = resources.getDrawable(R.drawable.shape_bt8_r5, null)
                }
            }
            4 -> {
                ticketStatus = 4
                findViewById<Button>(R.id.action_to_buy).apply {
                    setTextColor(resources.getColor(R.color.t4, null))
                    text = "延期"
                    background = resources.getDrawable(R.drawable.shape_bt8_r5, null)
                }
            }
            5 -> {
                ticketStatus = 5
                findViewById<Button>(R.id.action_to_buy).apply {
                    setTextColor(resources.getColor(R.color.t8, null))
                    text = "查看票档"
                    background = resources.getDrawable(R.drawable.shape_bt1_r5, null)
                }
            }
            else -> {
                // An unknown status such as 7 is treated like 0, so a tap shows the not-yet-open
                // message.
                ticketStatus = 0
                findViewById<Button>(R.id.action_to_buy).apply {
                    setTextColor(resources.getColor(R.color.t4, null))
                    text = "暂未开售"
                    background = resources.getDrawable(R.drawable.shape_bt8_r5, null)
                }
            }
        }

        // 处理 去买票
        findViewById<Button>(R.id.action_to_buy).setOnClickListener {
            // Statuses 1, 2 and 5 all open the purchase dialog through toBuy, while 0, 3 and 4
            // only show a message.
            when (ticketStatus) {
                0 -> {
                    ToastUtils.showMsg(this, "夜店活动票档暂未开放")
                }
                1 -> {
                    toBuy()

                }
                2 -> {
                    toBuy()
                }
                3 -> {
                    ToastUtils.showMsg(
                        this,
                        "因不可抗拒力导致本次夜店活动已取消，如已购票具体退票事宜，请查看通知或联系客服"
                    )

                }
                4 -> {
                    ToastUtils.showMsg(
                        this, "因不可抗拒力导致本次夜店活动延期，如已购票具体退票事宜，请查看通知或联系客服，" +
                                "购票日期待定"
                    )
                }
                5 -> {
                    toBuy()
                }
            }
        }
    }

    /**
     * Asks the server to remove the want-to-go mark. On success the returned Int becomes the
     * displayed count.
     */
    private fun notWantToGo() {
        CommonModel.notWantToAction(actionId) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                data as BaseResp<*>
                (data.data as Int).let {
                    // The count and toast are applied only when the message is exactly "success",
                    // even if the code passed isSuccessful.
                    if (data.message == "success") {
                        findViewById<TextView>(R.id.action_detail_count).apply {
                            text = it.toString()
                            ToastUtils.showMsg(
                                context,
                                "不想去了"
                            )
                        }
                    }
                }
            } else {
                ToastUtils.showMsg(this@NightActionDetail, msg)
            }
        }
    }

    /**
     * Counterpart of notWantToGo: it marks want-to-go and shows the returned Int as the new count
     * under the same "success" check.
     */
    private fun sendWantToGo() {
        CommonModel.wantToAction(actionId) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                data as BaseResp<*>
                (data.data as Int).let {
                    if (data.message == "success") {
                        findViewById<TextView>(R.id.action_detail_count).apply {
                            text = it.toString()
                            ToastUtils.showMsg(
                                context,
                                "已想去"
                            )
                        }
                    }
                }
            } else {
                ToastUtils.showMsg(this@NightActionDetail, msg)
            }
        }
    }

    /**
     * Only called when the entity's musician list is non-null, after displayBaseInfo has created
     * mDJAdapter.
     */
    private fun displayMusician(musicianList: List<MusicianList>) {
        mDJAdapter.setData(musicianList)
    }

    private fun initTitle() {
        findViewById<ImageView>(R.id.icon_back).apply {
            setOnClickListener { onBackPressed() }
        }
        findViewById<ImageView>(R.id.icon_listen).visibility = View.GONE
        // The CheckBox has already toggled when this runs, so its new state chooses favorite or
        // unfavorite. Without auth the toggled state stays as it is.
        findViewById<CheckBox>(R.id.icon_favorite).setOnClickListener {
            if (UIUtils.withAuth(context)) {
                this.favoriteGroup(this.findViewById<CheckBox>(R.id.icon_favorite).isChecked)
            }
        }
    }

    /**
     * true calls favoriteAction and false calls deleteFavoriteAction. Either way only a toast
     * reports the outcome.
     */
    private fun favoriteGroup(checked: Boolean) {
        if (checked) {
            UserModel.favoriteAction(actionId) { data, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this,"收藏成功")
                } else {
                    ToastUtils.showMsg(this@NightActionDetail, msg)
                }
            }
        } else {
            UserModel.deleteFavoriteAction(actionId) { data, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this,"已取消收藏")
                } else {
                    ToastUtils.showMsg(this@NightActionDetail, msg)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Non-null exactly while web video is full screen. onKeyUp and hideCustomView use it to tell
     * that mode apart.
     */
    var myVideoView: View? = null

    /**
     * The same match-parent params are used for the video inside the holder and for the holder
     * inside the decor view.
     */
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    /**
     * Saved in onShowCustomView so hideCustomView can tell the web view the custom view is gone.
     */
    var callback: IX5WebChromeClient.CustomViewCallback? = null

    internal var fullscreenContainer: FullscreenHolder? = null

    private val TAG = "NightActionDetail"

    /**
     * Builds the chrome client and passes it straight to result. The function itself returns Unit.
     */
    private fun initialChromeClient(result: (WebChromeClient) -> Unit) = result(object :
        BaseChromeClient(this) {

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Passes the web page's file callback to webKitView. Returning true tells the web view
            // that this activity handles the chooser.
            webKitView.setUploadFiles(filePathCallback)
            return true
        }

        // An empty full-size frame is shown while the video loads.
        override fun getVideoLoadingProgressView(): View {
            val frameLayout = FrameLayout(this@NightActionDetail)
            frameLayout.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return frameLayout
        }

        override fun onShowCustomView(
            view: View?,
            customViewCallback: IX5WebChromeClient.CustomViewCallback?
        ) {
            // Enters full screen: landscape, status bar hidden, and the video wrapped in a holder
            // added on top of the decor view.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            setStatusBarVisibility(false)
            var decor: FrameLayout? = null
            decor = window.decorView as FrameLayout
            fullscreenContainer = FullscreenHolder(this@NightActionDetail)
            fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
            decor.addView(fullscreenContainer!!, COVER_SCREEN_PARAMS)
            myVideoView = view
            callback = customViewCallback
        }

        // Restores the views first, then portrait orientation.
        override fun onHideCustomView() {
            hideCustomView()
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    })

    internal fun setStatusBarVisibility(visible: Boolean) {
        // setFlags only touches FLAG_FULLSCREEN. A value of 0 clears it, and the flag itself sets
        // it.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Covers the whole window during full-screen video.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.transparent))
        }

        /**
         * Returning true consumes every touch, so views under the holder in the decor view get
         * none.
         */
        override fun onTouchEvent(evt: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * Back closes full-screen video first, then walks web history, and only then finishes. The key
     * is always consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myVideoView != null) {
                hideCustomView()
            } else if (webKitView!!.mBrowser!!.canGoBack()) {
                webKitView!!.mBrowser!!.goBack()
            } else
                finish()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Returns at once when no custom view is showing, so repeated calls are harmless. Otherwise
     * the holder is removed and the references are cleared before the callback is notified.
     */
    internal fun hideCustomView() {
        if (myVideoView == null) return
        setStatusBarVisibility(true)
        var decor: FrameLayout? = null
        decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        myVideoView = null
        if (callback != null) callback!!.onCustomViewHidden()
        // The browser is made visible again after the custom view is detached.
        webKitView!!.mBrowser!!.visibility = View.VISIBLE
    }

    private var hasResumed = false
    /**
     * Opens the purchase dialog only for an authorised user with a non-null saved token. Otherwise
     * the tap does nothing.
     */
    private fun toBuy() {
        if (UIUtils.withAuth(this)){
            if (SharePreferenceUtil.token!=null) {
                actionId?.let {
                ChooseNightActionDialog(payRequestParam).show(
                    supportFragmentManager,
                    "ChooseNightActionDialog"
                )
                }
            }
        }
    }

    companion object {
        /**
         * The key shared by toOpenNewPage and onCreate for the event id.
         */
        private const val EXTRA_TITLE = "activityId"
        private const val EXTRA_NEW_PAGE_URL = "new_page_url"

        /**
         * Starts this screen for the given id. Any Context works, since it calls startActivity on
         * it directly.
         */
        fun toOpenNewPage(
            context: Context,
            activityId: Long
        ) {
            val intent = Intent(context, NightActionDetail::class.java)
            intent.putExtra(EXTRA_TITLE, activityId)
            context.startActivity(intent)
        }
    }
}
