/*
 * Wraps an X5 WebView. onCreate wires the action bar, enables JavaScript and adds a bridge object
 * before any page loads, then loads the url extra. The bridge's openPage goes out on EventBus, and
 * postMessage goes to one X5JavaScriptObject made for this activity. Back walks the page history
 * before leaving, and onDestroy releases the WebView.
 */
package com.valvavan.timsdk.profile

import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.alrovio.android.valvavan.x5.jfunction.X5JavaScriptObject
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.valvavan.csly.event.JsOpenEvent
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.valvavan.timsdk.IMBaseActivity
import com.valvavan.timsdk.R
import org.greenrobot.eventbus.EventBus

/**
 * The IM module's web page screen: shows the page of the "url" extra, with the "title" extra (or
 * the page's own title) in the action bar; the page's script can open the app's screens through its bridge
 * (`openPage(type, id)`, as JsOpenEvent) and hand the booking, queue and bid pages' messages on (`postMessage`, as
 * X5JavaScriptObject reads them). A screen opened without a url closes.
 */
class WebViewActivityIM : IMBaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_im)
        val title = findViewById<CommonActionBar>(R.id.title_bar)
        title.hideIcon()
        title.onBack {
            it.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                onBackPressed()
            }
        }
        // Kept for onPageFinished, so a title passed in is never replaced by the page's own.
        val fixedTitle = intent.getStringExtra("title")
        fixedTitle?.let { title.onTitle(it) {} }
        webView = findViewById(R.id.web_view_im)
        webView.settings.setJavaScriptEnabled(true)
        // A page opens the app's lists and detail screens (JsOpenEvent, which MainActivity handles); a booking, queue
        // or bid page reports what it did as WebKitView's pages do.
        val messages = X5JavaScriptObject(this)
        // The interface is added before loadUrl, so the first page already sees it under this
        // name; script can call only the two annotated methods.
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun openPage(type: Int, id: String?) = EventBus.getDefault().post(JsOpenEvent(type, id))

            @JavascriptInterface
            fun postMessage(obj: String) = messages.postMessage(obj)
        }, "WebViewJavascriptBridge.js")
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Only when no title was passed in does each finished page put its own title in
                // the bar.
                if (fixedTitle == null) view?.title?.let { title.onTitle(it) {} }
            }
        })
        val url = intent.getStringExtra("url")
        // An empty or missing url closes the screen before anything loads.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        // Example: after following two links, back steps through both pages before it closes the
        // screen.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The check covers an onCreate that ended before the WebView was assigned.
        if (::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }
}
