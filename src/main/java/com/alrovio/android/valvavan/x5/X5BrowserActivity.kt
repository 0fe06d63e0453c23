/*
 * Hosts a full-screen X5 web page. The URL and an optional title arrive as intent extras, and the
 * activity finishes at once when no URL is given. onCreate sets up the toolbar, then gives the
 * inflated X5WebView a chrome client, a page client, a JavaScript bridge and its settings, and
 * only after that loads the URL. A file upload requested by the page goes from
 * ChromeClient.onShowFileChooser to a system chooser, then to onActivityResult, which returns the
 * picked URIs through the shared uploadFiles callback. Back presses step through the page history
 * before they leave the activity.
 */
package com.alrovio.android.valvavan.x5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.view.ViewGroup
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.valvavan.timsdk.profile.WebViewActivityIM
import com.mibevio.android.intelliep.ui.x5.jfunction.X5JSBaseFunction
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.x5.jfunction.X5JavaScriptObject

class X5BrowserActivity : BaseActivity() {

    /**
     * Pending callback from the page's file input. ChromeClient sets it, and onActivityResult
     * answers and clears it, so each request gets at most one reply.
     */
    internal var uploadFiles: ValueCallback<Array<Uri>>? = null

    lateinit var mBrowser: X5WebView
    private var hasResumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.TRANSLUCENT)
        setContentView(R.layout.activity_x5_browser)
        // The toolbar title is only set when the title extra is present.
        intent.getStringExtra(EXTRA_NEW_PAGE_TITLE)?.let { findViewById<CommonActionBar>(R.id.tool_bar).onTitle(it) {} }
        findViewById<CommonActionBar>(R.id.tool_bar).hideIcon()
        findViewById<CommonActionBar>(R.id.tool_bar).onBack {
            it.setOnClickListener {
                // Taps that BaseClickUtils.isFastClick reports as too quick are dropped, so one
                // burst of taps cannot go back several times.
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                onBackPressed()
            }
        }
        // The browser must be configured before analysisIntent loads a URL, and mBrowser is
        // lateinit, so this order is required.
        initialX5()
        analysisIntent { finish() }
    }

    override fun onResume() {
        super.onResume()
        hasResumed = true
    }

    override fun onPause() {
        super.onPause()
        hasResumed = false
    }

    private fun analysisIntent(work: () -> Unit) {
        // A non-empty URL extra is loaded directly; a missing or empty one runs work instead,
        // which onCreate passes as finish().
        intent.getStringExtra(EXTRA_NEW_PAGE_URL).takeIf { !TextUtils.isEmpty(it) }?.let { mBrowser.loadUrl(it) } ?: { work() }()
    }

    private fun initialX5() {
        mBrowser = findViewById(R.id.browser_view)
        mBrowser.setBackgroundColor(getColor(R.color.colorPrimary))
        // Consuming every long click suppresses the default long-press handling on page content.
        mBrowser.setOnLongClickListener { true }
        // 初始化WebChromeClient
        initialChromeClient { mBrowser.setWebChromeClient(it) }
        //设置WebViewClient
        mBrowser.setWebViewClient(WClient())
        //添加js交互接口类
        injectJSFunction { mBrowser.addJavascriptInterface(it, X5WebView.NAMESPACE_JS) }
        // 设置web相关的属性
        initialWebSettings()
    }

    private fun injectJSFunction(result: (X5JSBaseFunction) -> Unit) {
        result(X5JavaScriptObject(this))
    }

    /**
     * Runs after the X5WebView constructor has applied its own settings, so values set here, such
     * as cacheMode and the cache and database paths, replace the constructor's.
     */
    private fun initialWebSettings() {
        //接口设置
        mBrowser.settings.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            cacheMode = -1
            useWideViewPort = true
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
        }
        mBrowser.settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        mBrowser.settings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).path)
        mBrowser.settings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).path)
        mBrowser.settings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).path)
        mBrowser.settings.setEnableSmoothTransition(false)
        // The cookie sync manager is created for this context before a sync is requested from it.
        CookieSyncManager.createInstance(this)
        CookieSyncManager.getInstance().sync()
    }

    private fun initialChromeClient(result: (WebChromeClient) -> Unit) {
        result(ChromeClient())
    }

    override fun onBackPressed() {
        onBrowserBack { super.onBackPressed() }
    }

    private fun onBrowserBack(work: () -> Unit) {
        // Goes back through the page history first; only when there is none does work, the
        // activity's default back handling, run.
        if (mBrowser.canGoBack()) mBrowser.goBack() else work()
    }

    /**
     * Asks for any MIME type with multiple selection allowed; the result comes back to
     * onActivityResult under requestCode.
     */
    internal fun openFileChooseProcess(requestCode: Int) {
        val hi = Intent(Intent.ACTION_GET_CONTENT)
        hi.addCategory(Intent.CATEGORY_OPENABLE)
        hi.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        hi.type = "*/*"
        startActivityForResult(Intent.createChooser(hi, "iamge"), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On cancel or failure of a file request, null is delivered to the page's callback, which
        // is then dropped.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == RequestCodeObj.OPEN_FILE_AND_CHOOSE.ordinal) {
                uploadFiles?.onReceiveValue(null)
                uploadFiles = null
            }
            return
        }
        if (requestCode == RequestCodeObj.OPEN_FILE_AND_CHOOSE.ordinal && this.uploadFiles != null) {
            data?.let { session ->
                session.data?.takeIf { session.clipData == null }?.let { uploadFiles?.onReceiveValue(arrayOf(it)) }
                session.clipData?.let { clipData ->
                    val files = Array(clipData.itemCount) { Uri.EMPTY }
                    clipData.itemCount.let { size ->
                        if (size > 0) for (i in 0 until size) {
                            val item = clipData.getItemAt(i)
                            files[i] = item.uri
                        }
                    }
                    uploadFiles?.onReceiveValue(files)
                }
            }
            //一定要只能使用一次
            this.uploadFiles = null
        }
    }

    override fun onDestroy() {
        // The web view is torn down before the activity's own destruction.
        mBrowser.destroy()
        super.onDestroy()
    }

    /**
     * Handles file chooser requests and full-screen custom views for the page, working on the
     * activity's mBrowser and uploadFiles.
     */
    private inner class ChromeClient : BaseChromeClient(this@X5BrowserActivity) {

        lateinit var myNormalView: View
        var myVideoView: View? = null
        var callback: IX5WebChromeClient.CustomViewCallback? = null
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            // The chooser starts before the callback is stored, which works because the result
            // only arrives later in onActivityResult. Returning true tells the web view that the
            // request is handled here.
            openFileChooseProcess(RequestCodeObj.OPEN_FILE_AND_CHOOSE.ordinal)
            uploadFiles = filePathCallback
            return true
        }

        override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
            // Full-screen content replaces the browser inside its parent, which must be a
            // LinearLayout. myNormalView keeps the browser so that onHideCustomView can put it
            // back.
            val basicVideo = mBrowser.parent as LinearLayout
            basicVideo.removeView(mBrowser)
            basicVideo.addView(view)
            myVideoView = view
            myNormalView = mBrowser
            callback = customViewCallback
        }

        override fun onHideCustomView() {
            // The callback is notified once and cleared, so a second hide call does not repeat it.
            callback?.let {
                it.onCustomViewHidden()
                callback = null
            }

            // The swap is only undone when a custom view was shown; otherwise myNormalView, which
            // is lateinit, is never read.
            myVideoView?.let {
                val vp = it.parent as ViewGroup
                vp.removeView(myVideoView)
                vp.addView(myNormalView)
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            view?.apply {
                title?.let {
                    this.url.contains(it)
                }
            }
        }
    }

    /**
     * Page client that passes page start and finish events straight to InterceptClient.
     */
    private class WClient : InterceptClient() {
        override fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webview, url, favicon)
        }

        override fun onPageFinished(webview: WebView?, url: String?) {
            super.onPageFinished(webview, url)
        }
    }

    companion object {

        private const val EXTRA_NEW_PAGE_URL = "new_page_url"

        private const val EXTRA_NEW_PAGE_TITLE = "new_page_tile"

        private const val TAG = "X5BrowserActivity"

        /**
         * Starts WebViewActivityIM, not this activity, and passes the URL under the key url rather
         * than EXTRA_NEW_PAGE_URL.
         */
        fun toOpenNewPage(context: Context, url: String) {
            context.startActivity(Intent(context, WebViewActivityIM::class.java).putExtra("url", url))
        }

        /**
         * open the url with a title in WebViewActivityIM
         * @param context Context
         * @param url String
         * @param title String
         */
        fun toOpenNewPage(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, WebViewActivityIM::class.java).apply {
                putExtra("url", url)
                putExtra("title", title)
            })

        }

    }
}
