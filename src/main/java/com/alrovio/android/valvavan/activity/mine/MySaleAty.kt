/*
 * Shows a web page in an X5 WebView, taking its address from the "url" intent extra, and handles
 * the page's file chooser and full-screen video. onCreate builds the WebKitView, installs a custom
 * chrome client on its browser, then loads the address into the browser_view frame. When the page
 * asks for a custom view, the video is wrapped in a holder laid over the window decor, in
 * landscape with the status bar hidden. hideCustomView undoes this and is reached from the page or
 * from the back key; myVideoView and fullscreenContainer are set only while full-screen video is
 * shown.
 */
package com.alrovio.android.valvavan.activity.mine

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
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.x5.BaseChromeClient
import com.alrovio.android.valvavan.x5.WebKitView

class MySaleAty : BaseActivity() {
    private var context: Context? = null
    private var content: String? = null
    internal lateinit var webKitView: WebKitView
    internal var fullscreenContainer: FullscreenHolder? = null
    var myVideoView: View? = null
    var callback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Match-parent params shared by both addView calls in onShowCustomView, so the video fills the
     * holder and the holder fills the decor view.
     */
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_sale)

        context = this
        content = intent.getStringExtra(URL)
        // Must be assigned before initialChromeClient runs, because its callback reads
        // webKitView.mBrowser and a lateinit read before assignment throws.
        webKitView = WebKitView(this,false)

        // The client is handed back through the lambda and installed directly on the browser.
        initialChromeClient {
            webKitView.mBrowser.webChromeClient = it
        }
        initTitle()
        initView()
        initData()
    }

    private fun initData() {
        displayBaseInfo()
        displayWebContent(content)
    }

    private fun displayWebContent(content: String?) {
        // With no extra, nothing is loaded and the browser frame stays empty.
        if (content != null) {
          val layout = findViewById<FrameLayout>(R.id.browser_view)
            webKitView.loadUrlData(content, layout)
        }
    }

    private fun displayBaseInfo() {
        val icon = findViewById<ImageView>(R.id.icon_share)
        icon.setOnClickListener {
        }
    }


    private fun initTitle() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { onBackPressed() }
        findViewById<CheckBox>(R.id.icon_favorite).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.icon_share).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.icon_listen).setVisibility(View.GONE)

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    // 创建网页的 ChromeClient（文件选择与全屏视频）
    private fun initialChromeClient(result: (WebChromeClient) -> Unit) {

        val chromeClient = object : BaseChromeClient(this@MySaleAty) {

            // The callback is passed on to webKitView; returning true tells the browser the
            // request is being handled, so it waits for that callback.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                webKitView.setUploadFiles( filePathCallback);
                return true;
            }

            override fun getVideoLoadingProgressView(): View? {

                // A blank full-size frame (-1 is MATCH_PARENT) is shown while the video loads.
                var frameLayout = FrameLayout(this@MySaleAty)
                frameLayout.setLayoutParams(FrameLayout.LayoutParams(-1, -1))

                return frameLayout
            }

            override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {

                this@MySaleAty.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setStatusBarVisibility(false)
                // Adding to the decor view puts the holder above the activity's whole layout, not
                // just the browser frame.
                val decor = window.decorView as FrameLayout
                fullscreenContainer = FullscreenHolder(this@MySaleAty)
                fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
                myVideoView = view
                // Kept so hideCustomView can tell the browser the custom view is gone.
                callback = customViewCallback

            }

            override fun onHideCustomView() {

                hideCustomView()
                this@MySaleAty.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }


        result(chromeClient)

    }

    internal fun setStatusBarVisibility(visible: Boolean) {
        // setFlags with the FLAG_FULLSCREEN mask changes only that bit: visible=false sets it,
        // hiding the status bar; visible=true passes 0 and clears it.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)


    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled in order: close full-screen video first, else step back in browser
        // history, else finish; returning true keeps the base class from acting on the key as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myVideoView != null) {
                hideCustomView()
            } else {

                if (webKitView.mBrowser.canGoBack() == true) {
                    // 返回前一个页面
                    webKitView.mBrowser.goBack()
                } else {
                    finish()
                }
            }


            return true
        }
        return super.onKeyUp(keyCode, event)
    }


    internal fun hideCustomView() {

        // The guard makes repeat calls no-ops, for example the back key after the page has already
        // hidden the view.
        if (myVideoView == null) {
            return
        }
        // Hide the custom view.
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        myVideoView = null

        // The browser is notified only after the holder has been removed from the decor.
        callback?.onCustomViewHidden()
        // Show the content view.
        webKitView.mBrowser.setVisibility(View.VISIBLE)

    }

    private fun initView() {
    }

    /**
     * Transparent holder for full-screen video; besides consuming touches, it lets the video show
     * through without a background of its own.
     */
    internal class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.transparent))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {//拦截触摸事件，防止内部网页被点击（全屏状态下）
            return true
        }
    }

    companion object {
        const val URL = "url"
        /**
         * The address is stored under URL, the same key onCreate reads back.
         */
        fun toOpenNewPage(context: Context, content: String) {
            val intent = Intent(context, MySaleAty::class.java)
            intent.putExtra(URL, content)
          context.startActivity(intent)
        }
    }
}
