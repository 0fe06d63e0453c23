/*
 * Base chrome client for X5 web pages. It logs every JavaScript console message at error level and
 * serves new-window requests with a fresh X5WebView, whose first navigation goes to
 * X5BrowserActivity instead of loading in place. When the page closes its window, the hosting
 * activity finishes.
 */
package com.alrovio.android.valvavan.x5

import android.app.Activity
import android.os.Message
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.alrovio.android.valvavan.utils.LogUtils

private const val TAG = "BaseChromeClient"

open class BaseChromeClient(activity: Activity): WebChromeClient() {

    var mActivity: Activity = activity


    override fun onJsConfirm(webView: WebView?, s: String?, s1: String?, jsResult: JsResult?): Boolean {
        return super.onJsConfirm(webView, s, s1, jsResult)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // The fields are joined with tabs; a null message prints each part as "null" through
        // string concatenation.
        LogUtils.e(TAG, consoleMessage?.message() + '\t' + consoleMessage?.sourceId() + '\t'
                + consoleMessage?.lineNumber() + '\t'
                + consoleMessage?.messageLevel())
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onJsAlert(webView: WebView?, s: String?, s1: String?, jsResult: JsResult?): Boolean {
        return super.onJsAlert(null, s, s1, jsResult)
    }

    override fun onCreateWindow(webView: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        startNewPage(resultMsg)
        // Returning true tells the engine that a new window is being supplied through resultMsg.
        return true
    }

    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        // Closing the page's window also ends the activity that was passed in.
        mActivity.finish()
    }

    // 点击链接后, 在新页面打开
    private fun startNewPage(resultMessage: Message?) {
        val webView = X5WebView(mActivity)
        var transport = resultMessage?.obj as WebView.WebViewTransport
        // The view must be set on the transport before sendToTarget, so the engine receives it as
        // the new window.
        transport.webView = webView
        resultMessage?.sendToTarget()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
                X5BrowserActivity.toOpenNewPage(mActivity, s ?: "")
                // Returning true stops the new view from loading. The link opens in
                // X5BrowserActivity instead, and a null URL is passed as an empty string.
                return true
            }
        }
    }

}
