/*
 * Provides an X5 WebView subclass that configures itself when it is constructed and can show
 * either a URL or an HTML fragment. Both constructors install Client, which keeps every link
 * navigation inside this view, and apply a fixed set of web settings. A host that later sets its
 * own client or settings replaces these. loadDataWith wraps a fragment in a themed page chosen by
 * the night-mode flag, and onMeasure lets the view grow to its full content height.
 */
package com.alrovio.android.valvavan.x5

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

@SuppressLint("SetJavaScriptEnabled")
open class X5WebView : WebView {

    /**
     * Created during field initialisation, before either constructor body runs, so it is ready to
     * install.
     */
    private val client = Client()

    internal var title: TextView? = null

    constructor(context: Context) : super(context) {

        setWebViewClient(client)

        initWebViewSettings()
        this.view.isClickable = true
    }

    constructor(arg0: Context, arg1: AttributeSet?) : super(arg0, arg1) {

        setWebViewClient(client)

        initWebViewSettings()
        this.view.isClickable = true

    }

    fun loadDataWith(context: Context, content: String?) {
        if (content != null) {
            // Night mode is detected by testing the UI_MODE_NIGHT_YES bit of uiMode. It selects
            // the body-dark or body-light class, whose CSS sets 14px text in a light or dark
            // colour. Null content loads nothing.
            val isNightMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_YES) != 0
            loadDataWithBaseURL(null, "<!DOCTYPE html><html lang=\"zh\" class=\"${if (isNightMode) "body-dark" else "body-light"}\"><head><meta charset=\"UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\"><style>*{margin:0} img{vertical-align:middle} img{max-width: 100%;}${".body-dark,.body-dark *{font-size: 14px;color: #f5f5f5;}.body-light,.body-light *{font-size: 14px;color: #222;}"}</style></head><body>" + content + "</body></html>", "text/html", "utf-8", null)
        }
    }

    fun loadUrlData(content: String?) {
        content?.let { s -> if (s.contains("landscape")) loadUrl(content) else loadUrl(content) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height passed down is AT_MOST with Integer.MAX_VALUE shr 2, which is 536870911 and
        // fits the size bits of a MeasureSpec. This lets the view take its whole content height,
        // as it must when placed in a scrolling parent.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }

    @SuppressLint("NewApi")
    private fun initWebViewSettings() {
        settings.apply {
            // 开启 JavaScript 支持
            javaScriptEnabled = true
            // 允许 JavaScript 自动打开窗口
            javaScriptCanOpenWindowsAutomatically = true
            //允许访问文件
            allowFileAccess = true
            //设置可以支持缩放
            setSupportZoom(true)
            //默认的编码格式
            defaultTextEncodingName = "utf-8"
            //将图片调整到合适的大小
            useWideViewPort = true
            //自适应屏幕
            loadWithOverviewMode = true
            //允许Http和Https混合内容
            setMixedContentMode(0)
            // 启用插件
            setPluginsEnabled(true)
            //support multiple window
            setSupportMultipleWindows(true)
            // 设置浏览器默认字体大小
            defaultFontSize = 16
            minimumFontSize = 16
            // Settings are applied in order, so the later builtInZoomControls = false is the value
            // that stays in effect.
            builtInZoomControls = true
            minimumLogicalFontSize = 16
            // 开启应用程序缓存
            setAppCacheEnabled(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            // 隐藏缩放按钮
            builtInZoomControls = false
            // 开启 DOM storage API 功能
            domStorageEnabled = true
            // 启用地理定位
            setGeolocationEnabled(true)
            // 设置插件
            pluginState = WebSettings.PluginState.ON_DEMAND
            // 不使用缓存
            cacheMode = WebSettings.LOAD_NO_CACHE
            // 设置渲染的优先级
            setRenderPriority(WebSettings.RenderPriority.HIGH)
        }

    }

    private class Client : WebViewClient() {
        /**
         * Every link opens in this same view, and returning true stops the default handling of the
         * URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    companion object {
        const val TAG = "X5_WebView"

        /**
         * The host activity uses this as the name under which its JavaScript bridge object is
         * exposed to pages.
         */
        const val NAMESPACE_JS = "WebViewJavascriptBridge.js"

    }
}
