/*
 * Builds one X5 browser for an activity and sets it up in the constructor: transparent background,
 * long-press consumed, an optional chrome client, the URL-intercepting client and a JavaScript
 * bridge object. The chrome client starts the file picker through the activity and stores the
 * page's callback in uploadFiles. The host must send results for FILE_CHOOSER_REQUEST to
 * onFilesChosen, which answers that callback and clears it. Fullscreen video swaps the browser out
 * of its FrameLayout parent and back again. loadDataWith and loadUrlData start a load and also
 * attach the browser to the given container.
 */
package com.alrovio.android.valvavan.x5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mibevio.android.intelliep.ui.x5.jfunction.X5JSBaseFunction
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.x5.jfunction.X5JavaScriptObject

class WebKitView constructor(private val aty: Activity, private val needSetClient: Boolean = true) {

    /**
     * Assigned in init, so it is ready as soon as construction finishes.
     */
    lateinit var mBrowser: X5WebView

    init {
        initialX5()
    }

    private fun initialX5() {
        mBrowser = X5WebView(aty, null)
        mBrowser.setBackgroundColor(aty.resources.getColor(R.color.transparent, null))

        // close longclick for select
        mBrowser.setOnLongClickListener { true }
        // When this is false, no chrome client is set here, so file picking and fullscreen video
        // from this class are not wired up.
        if (needSetClient) {
            initialChromeClient { webChromeClient ->
                mBrowser.webChromeClient = webChromeClient
            }
        }
        // The overrides only call through, so navigation behaves exactly as in InterceptClient.
        mBrowser.webViewClient = object : InterceptClient() {
            override fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webview, url, favicon)
            }

            override fun onPageFinished(webview: WebView?, url: String?) {
                super.onPageFinished(webview, url)
            }
        }

        // Pages reach the bridge as window["WebViewJavascriptBridge.js"], because the name
        // contains a dot.
        injectJSFunction { function ->
            mBrowser.addJavascriptInterface(function, "WebViewJavascriptBridge.js")
        }
    }

    // callback handed over by the file chooser, answered by onFilesChosen
    private var uploadFiles: ValueCallback<Array<Uri>>? = null

    /**
     * Replaces any pending callback without answering it.
     */
    fun setUploadFiles(files: ValueCallback<Array<Uri>>?) {
        uploadFiles = files
    }

    /** Hands the host's FILE_CHOOSER_REQUEST result (no files when cancelled) to the waiting page. */
    fun onFilesChosen(resultCode: Int, data: Intent?) {
        uploadFiles?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        // Clearing makes a second result a no-op, so each callback is answered at most once.
        uploadFiles = null
    }

    companion object {
        /**
         * Request code passed to startActivityForResult. The host's onActivityResult must match it
         * before calling onFilesChosen.
         */
        const val FILE_CHOOSER_REQUEST = 0x5f1
    }
    private fun initialChromeClient(result: (WebChromeClient) -> Unit) {
        result(object : BaseChromeClient(aty) {
            var callback: IX5WebChromeClient.CustomViewCallback? = null
            var myVideoView: View? = null
            lateinit var myNormalView: View
            override fun onShowFileChooser(
                p0: WebView?, p1: ValueCallback<Array<Uri>>?, p2: FileChooserParams?
            ): Boolean {
                // Returning true keeps the callback pending until the host passes the picker's
                // result to onFilesChosen.
                uploadFiles = p1
                // With null params no picker is started, though true is still returned.
                p2?.let { aty.startActivityForResult(it.createIntent(), FILE_CHOOSER_REQUEST) }
                return true
            }

            override fun onShowCustomView(
                view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?
            ) {
                // Precondition: the browser must already sit directly in a FrameLayout, otherwise
                // this cast throws.
                val parent = mBrowser.parent as FrameLayout
                parent.removeView(mBrowser)
                parent.addView(view)
                myVideoView = view
                // The browser is saved here so onHideCustomView can put it back in place of the
                // video view.
                myNormalView = mBrowser
                callback = customViewCallback
            }

            override fun onHideCustomView() {
                // Tells X5 the fullscreen view is gone, at most once per show.
                if (callback != null) {
                    callback!!.onCustomViewHidden()
                    callback = null
                }
                // Swaps back inside whatever parent currently holds the video view; myNormalView
                // is set whenever myVideoView is.
                if (myVideoView != null) {
                    val viewGroup = myVideoView!!.parent as ViewGroup
                    viewGroup.removeView(myVideoView)
                    viewGroup.addView(myNormalView)
                }
            }

            override fun onReceivedTitle(p0: WebView?, p1: String?) {
                super.onReceivedTitle(p0, p1)
                if (p0 != null && p1 != null) {
                    val url = p0.url
                    url.contains(p1)
                }
            }

        })
    }

    /**
     * 页面内容直接刷入容器
     *
     * @param context
     * @param content 页面内容
     * @param layout 页面容器
     */
    fun loadDataWith(context: Context, content: String, layout: ViewGroup) {
        // The browser can have only one parent, so adding it a second time without removing it
        // first makes addView throw.
        mBrowser.loadDataWith(context, content)
        layout.addView(mBrowser)
    }

    /**
     * 页面 Url 刷入容器
     *
     * @param url
     * @param layout 页面容器
     */
    fun loadUrlData(url: String, layout: ViewGroup) {
        // Same single-parent rule as loadDataWith: call this once per container, or detach the
        // browser first.
        mBrowser.loadUrlData(url)
        layout.addView(mBrowser)
    }

    private fun injectJSFunction(result: (X5JSBaseFunction) -> Unit) {
        // A new bridge object bound to the activity is created for each browser.
        result(X5JavaScriptObject(aty))
    }
}
