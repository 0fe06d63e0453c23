/*
 * Screen that hosts a game page. It reads a URL and an orientation type from its Intent, loads the
 * URL into a WebKitView placed in the layout's game frame, and installs a chrome client for file
 * picking and HTML5 full-screen video. File picking is split across two steps: onShowFileChooser
 * stores the callback in webKitView before starting the chooser, and onActivityResult hands the
 * result back by the same request code. Full-screen state lives in myVideoView, callback and
 * fullscreenContainer; onShowCustomView fills them, hideCustomView clears them, and the back key
 * checks myVideoView first.
 */
package com.alrovio.android.valvavan.x5

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.utils.ToastUtils

class GameActivity : BaseActivity() {
    lateinit var webKitView: WebKitView
    var myVideoView: View? = null
    var callback: IX5WebChromeClient.CustomViewCallback? = null
    internal var fullscreenContainer: FullscreenHolder? = null

    lateinit var mBrowser: WebKitView

    companion object {
        private val TAG = "GameActivity"
        private val EXTRA_NEW_PAGE_URL = "new_page_url"
        private val EXTRA_NEW_PAGE_TYPE = "landscape"
        /**
         * The type defaults to "portrait". Only "landscape" changes the orientation in onCreate.
         */
        fun toOpenNewPage(context: Context, url: String, type:String = "portrait") {
            var intent = Intent(context, GameActivity::class.java)
            intent.putExtra(EXTRA_NEW_PAGE_URL, url)
            intent.putExtra(EXTRA_NEW_PAGE_TYPE, type)

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact value "landscape" locks landscape, and it is applied before
        // setContentView. Any other value leaves the orientation as declared.
        if(intent.getStringExtra(EXTRA_NEW_PAGE_TYPE) == "landscape"){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        setContentView(R.layout.game_detail_aty)
        // webKitView must exist before displayWebContent and initialChromeClient run, because both
        // use it.
        webKitView = WebKitView(this, false)
        val url = intent.getStringExtra(EXTRA_NEW_PAGE_URL)
        // A missing or empty URL shows a toast and loads nothing, but the chrome client below is
        // still installed.
        if(!TextUtils.isEmpty(url)){
            displayWebContent(url)
        } else{
            ToastUtils.showMsg(this, "URL地址异常")
        }


        initialChromeClient {  webKitView.mBrowser.setWebChromeClient(it) }
    }

    private fun displayWebContent(url: String?) {
        if (url != null) {
            val gameLayout = findViewById(R.id.home_game_layout) as FrameLayout
            webKitView.loadUrlData(url, gameLayout)
        }
    }

    private fun initialChromeClient(result:(client:WebChromeClient) ->Unit ){
        result(object : BaseChromeClient(this){
            // Returns an empty full-size frame to show while a video loads.
            override fun getVideoLoadingProgressView(): View? {
                var frameLayout = FrameLayout(this@GameActivity)
                frameLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                return frameLayout
            }

            override fun onShowFileChooser(webView: WebView?, valueCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // The callback is stored first so onActivityResult can deliver the picked files.
                // Returning true tells the engine the chooser is handled, even when params are
                // null and no chooser starts.
                webKitView.setUploadFiles(valueCallback)
                fileChooserParams?.let { startActivityForResult(it.createIntent(), WebKitView.FILE_CHOOSER_REQUEST) }
                return true
            }

            override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
                // Locks landscape, hides the status bar, then covers the decor view with a
                // FullscreenHolder that wraps the video view.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                // 切换到横屏
                setStatusBarVisibility(false)
                window.decorView
                val decor = window.decorView as FrameLayout
                fullscreenContainer = FullscreenHolder(this@GameActivity)
                fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
                decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)

                // A non-null myVideoView is what makes the back key and hideCustomView treat the
                // page as full screen.
                myVideoView = view
                callback = customViewCallback
            }

            override fun onHideCustomView() {
                // 竖屏
                hideCustomView()
                // Always returns to portrait, even if the activity was opened in landscape.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the file chooser request code is forwarded to webKitView.
        if (requestCode == WebKitView.FILE_CHOOSER_REQUEST) webKitView.onFilesChosen(resultCode, data)
    }

    internal fun setStatusBarVisibility(visible: Boolean) {
        // With FLAG_FULLSCREEN as the mask, passing 0 clears the flag and passing the flag sets
        // it.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first leaves full-screen video, then steps back in page history, then finishes. The
        // back key event is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myVideoView != null) {
                hideCustomView()
            } else {
                if (webKitView.mBrowser.canGoBack())
                    webKitView.mBrowser.goBack()
                else
                    finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    internal fun hideCustomView() {
        // When no video is shown this returns at once, so a second call does nothing.
        if (myVideoView == null) {
            return
        }

        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        myVideoView = null
        if (callback != null) {
            // Tells the engine the custom view is gone so it can resume inline playback.
            callback?.onCustomViewHidden()
        }

        webKitView.mBrowser.visibility = View.VISIBLE

    }

    /**
     * Transparent container that consumes every touch, so taps never reach the views under the
     * full-screen video.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.transparent))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }


    /**
     * Full-size params shared by the container and the video inside it. They are set up when the
     * activity is constructed, before any callback uses them.
     */
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)






}
