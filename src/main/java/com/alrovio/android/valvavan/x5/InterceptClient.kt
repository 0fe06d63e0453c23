/*
 * Provides an open X5 WebViewClient that sends each navigation through a filter hook, which may
 * load a redirect URL and report an interception; the request overload forwards its URL to that
 * path and always lets the view load the page itself.
 */
package com.alrovio.android.valvavan.x5

import android.graphics.Bitmap
import android.net.Uri
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.alrovio.android.valvavan.utils.LogUtils
import java.util.HashMap

/**
 * 自定义 WebViewClient，
 * 继承自 WebViewClient 可以在 Override 方法中可以改变加载方式 .
 */
open class InterceptClient : WebViewClient() {
    /**
     * 拦截方式，目前没有任何拦截规则
     *
     * @param url 非正常方式拦截的 Url
     * @param work
     *      参数1 重定向 Url
     *      参数2 是否有拦截动作
     */
    private fun urlFilterAndRedirect(url: String?, work: (String, Boolean) -> Unit) {
    }

    /**
     * 获取URL的参数（不含 client_id）
     */
    private fun getQueryOptions(uri: Uri): Map<String, String> {
        // Example: ?a=1&client_id=9&b= gives {a=1, b=""}. client_id is always dropped, and a value
        // that comes back null is stored as an empty string.
        val paramsMap = HashMap<String, String>()
        val params = uri.queryParameterNames
        for (param in params) {
            if (param != KEY_CLIENT_ID) {
                paramsMap[param] = uri.getQueryParameter(param) ?: ""
            }
        }
        return paramsMap
    }

    /**
     * 执行 Url 修改
     */
    override fun shouldOverrideUrlLoading(webview: WebView?, url: String?): Boolean {
        var intercepted = false
        // intercepted takes the flag the filter passes to the callback. If the callback never
        // runs, it stays false and the view loads url itself.
        urlFilterAndRedirect(url) { s, element ->
            LogUtils.e(TAG, "url = $url")
            if (element) webview?.loadUrl(s)
            intercepted = element
        }
        return intercepted
    }

    /**
     * 执行 Url 修改,版本兼容
     */
    override fun shouldOverrideUrlLoading(
        webView: WebView?, request: WebResourceRequest?
    ): Boolean {
        // The result from the string overload is ignored and false is returned. A null request
        // reaches that overload as the text "null".
        shouldOverrideUrlLoading(webView, request?.url.toString())
        return false
    }

    /**
     * 页面加载完成
     */
    override fun onPageFinished(webview: WebView?, url: String?) {
        super.onPageFinished(webview, url)
    }

    /**
     * 页面开始加载
     */
    override fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(webview, url, favicon)
    }

    companion object {
        const val TAG = "InterceptClient"
        const val KEY_CLIENT_ID = "client_id"
    }
}
