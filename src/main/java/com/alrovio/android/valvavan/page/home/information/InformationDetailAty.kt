/*
 * Shows one information article by id: onCreate reads the id from the launching intent, builds a
 * WebKitView and installs a custom chrome client, then fetches the article through CommonModel and
 * fills the header, the share and follow buttons and the web body from the result. The chrome
 * client and onKeyUp share the fields callback, fullscreenContainer and myVideoView to track
 * whether a web video is in fullscreen, and hideCustomView is the one place that tears that state
 * down.
 */
package com.alrovio.android.valvavan.page.home.information

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.valvavan.csly.entity.ShareType
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.uikit.utils.ShareUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.Information
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.x5.BaseChromeClient
import com.alrovio.android.valvavan.x5.WebKitView

import kotlinx.android.synthetic.main.activity_web_detail_aty.*

import kotlin.properties.Delegates

class InformationDetailAty : BaseActivity() {

    lateinit var webKitView: WebKitView // 定义一个WebView
    var callback: IX5WebChromeClient.CustomViewCallback? = null
    private var fullscreenContainer: FullscreenHolder? = null
    var myVideoView: View? = null
    /**
     * Reading id before initView assigns it throws IllegalStateException, so initView must run
     * before initData.
     */
    private var id by Delegates.notNull<Long>()
    /**
     * -1 is MATCH_PARENT, so views added with these params fill their parent in both directions.
     */
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(-1, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_detail_aty)
        // Order matters: initView sets id and webKitView, which initData and its callback then
        // use.
        initView()
        initData()
    }

    private fun initData() {
        showProgressDialog()
        // The progress dialog is dismissed at the end of the callback in both the success and
        // failure branches.
        CommonModel.getInformationDetail(id) { returnData, result, msg ->
            if (BaseResponse.isSuccessful(result)) {
                // Assumes a successful response is a BaseResp whose data is an Information; any
                // other type makes these casts throw.
                with((returnData as BaseResp<*>).data as Information) {
                    disOnclickListener(this)
                    displayBaseInfo(this)
                    displayWebContent(this.content)
                }
            } else {
                ToastUtils.showMsg(this, msg)
            }
            dismissProgressDialog()
        }
    }

    private fun disOnclickListener(data: Information) {
        // 点击分享
        icon_share.setOnClickListener {
            // Skips the tap when BaseClickUtils.isFastClick() returns true, so rapid repeats do
            // nothing.
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            ShareUtil.showShareDialog(
                    this@InformationDetailAty,
                    data.title,
                    data.description,
                    data.id,
                    data.coverUrl,
                    ShareType.NEWS.ordinal)
        }
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        /**
         * The id is stored under EXTRA_TITLE, and initView reads it back with a default of 0 when
         * absent.
         */
        fun toOpenNewPage(context: Context, id: Long) {
            val intent = Intent(context, InformationDetailAty::class.java)
            intent.putExtra(EXTRA_TITLE, id)
            context.startActivity(intent)
        }
    }

    private fun displayBaseInfo(data: Information) {
        // 设置标题
        web_title.text = data.title
        // 设置发布者头像
        GlideLoader.loadImage(this@InformationDetailAty,  data.headImage, web_icon)
        // 设置发布者昵称
        web_name.text = data.nickname
        // 设置发布者标签
        web_tag.text = data.userTag
        // The follow label is chosen from isFollow, and the click handler below decides which way
        // to toggle by comparing against that same label text.
        Utils.changeText(this@InformationDetailAty, web_follow, data.isFollow)
        if (data.isFollow) {
            web_follow.text = "已关注"
        } else {
            web_follow.text = "关注"
        }

        // 设置关注按钮
        web_follow.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Tapping while "已关注" is shown calls UIUtils.follow with false; any other label calls
            // it with true.
            if (web_follow.text == "已关注") {
                UIUtils.follow(this@InformationDetailAty, false, data.userId)
                Utils.changeText(this@InformationDetailAty, web_follow, false)
            } else {
                UIUtils.follow(this@InformationDetailAty, true, data.userId)
                Utils.changeText(this@InformationDetailAty, web_follow, true)
            }
        }
    }

    private fun displayWebContent(content: String?) {
        // A null content loads nothing into the web view.
        content?.apply {
            webKitView.loadDataWith(this@InformationDetailAty, this, browser_view)
        }
    }

    private fun initView() {
        id = intent.getLongExtra(EXTRA_TITLE, 0L)
        webKitView = WebKitView(this, false)
        icon_back.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            onBackPressed()
        }
        icon_listen.visibility = View.GONE
        icon_favorite.visibility = View.GONE

        // Must follow the WebKitView creation above, since the lambda assigns the client to
        // webKitView.mBrowser.
        initialChromeClient {
            webKitView.mBrowser.webChromeClient = it
        }
    }

    /**
     * Hands the client to a caller-supplied lambda instead of returning it.
     */
    private fun initialChromeClient(result: (chromeClient: WebChromeClient) -> Unit) {
        result(object : BaseChromeClient(this@InformationDetailAty) {
            override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true tells the web view the chooser request is taken; the callback is
                // handed to webKitView to receive the chosen files.
                webKitView.setUploadFiles(filePathCallback)
                return true
            }

            override fun getVideoLoadingProgressView(): View? {
                // An empty match-parent frame is shown while a video loads.
                val frameLayout = FrameLayout(this@InformationDetailAty)
                frameLayout.layoutParams = FrameLayout.LayoutParams(-1, -1)
                return frameLayout
            }

            override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
                // Switching to fullscreen video turns the screen landscape, hides the status bar
                // and lays the video inside a FullscreenHolder over the whole decor view.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setStatusBarVisibility(false)
                val decor = window.decorView as FrameLayout
                fullscreenContainer = FullscreenHolder(this@InformationDetailAty)

                fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
                myVideoView = view
                // Kept so hideCustomView can tell the web view the custom view is gone.
                callback = customViewCallback
            }

            override fun onHideCustomView() {
                hideCustomView()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        })

    }


    internal fun setStatusBarVisibility(visible: Boolean) {
        val show = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        // FLAG_FULLSCREEN is the mask, so passing 0 clears the flag (status bar shown) and passing
        // the flag sets it.
        window.setFlags(show, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    internal fun hideCustomView() {
        // A null myVideoView means no fullscreen video is showing, so there is nothing to undo.
        if (myVideoView == null) {
            return
        }
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        myVideoView = null
        // Notifies the web view only after the holder is removed from the decor and the fields are
        // cleared.
        callback?.onCustomViewHidden()
        webKitView.mBrowser.visibility = View.VISIBLE
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled in priority order: leave fullscreen video first, then step back in web
        // history, else close the activity; in every case the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myVideoView != null) {
                hideCustomView()
            } else if (webKitView.mBrowser.canGoBack()) {
                webKitView.mBrowser.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Transparent full-screen frame that hosts the video view.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.transparent))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            // Consumes every touch so nothing reaches the views underneath while the video is
            // fullscreen.
            return true
        }

    }
}
