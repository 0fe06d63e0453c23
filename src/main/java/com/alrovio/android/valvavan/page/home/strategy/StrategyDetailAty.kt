/*
 * Shows one strategy article looked up by id. The id comes from the launching intent. onCreate
 * first runs initView, which reads the id, builds the WebKitView and installs the chrome client,
 * and then initData, which fetches the detail and on success wires sharing, fills the header views
 * and loads the HTML into browser_view. Fullscreen video is shared state between the chrome
 * client, onKeyUp and hideCustomView. myVideoView, callback and fullscreenContainer are set when
 * video goes fullscreen and cleared when it leaves.
 */
package com.alrovio.android.valvavan.page.home.strategy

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
import com.alrovio.android.valvavan.net.api.entity.Strategy
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.x5.BaseChromeClient
import com.alrovio.android.valvavan.x5.WebKitView

import kotlinx.android.synthetic.main.activity_web_detail_aty.*

import kotlin.properties.Delegates

class StrategyDetailAty : BaseActivity() {
    /**
     * Delegates.notNull makes any read before initView assigns it throw IllegalStateException, so
     * initView must run before initData or favoriteGroup.
     */
    private var id by Delegates.notNull<Long>()
    /**
     * The same match-parent params are used twice: for the video inside FullscreenHolder and for
     * the holder inside the decor view.
     */
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT)
    /**
     * Non-null exactly while a fullscreen video is shown. onKeyUp and hideCustomView branch on
     * this to decide whether fullscreen must be torn down.
     */
    var myVideoView: View? = null
    var callback: IX5WebChromeClient.CustomViewCallback? = null
    lateinit var webKitView: WebKitView
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * Kept so hideCustomView can remove the same holder that onShowCustomView added to the decor
     * view.
     */
    var fullscreenContainer: FullscreenHolder? = null

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * The id travels under the EXTRA_TITLE key and is read back in initView with a default of
         * 0.
         */
        fun toOpenNewPage(context: Context, id: Long) {
            val intent = Intent(context, StrategyDetailAty::class.java)
            intent.putExtra(EXTRA_TITLE, id)
            context.startActivity(intent)
        }
    }

    /**
     * initView must come before initData, because initData reads id and later uses webKitView,
     * both of which initView assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_detail_aty)
        initView()
        initData()
    }

    private fun initData() {
        CommonModel.getStrategyDetail(id) { data, code, message ->
            if (BaseResponse.isSuccessful(code)) {
                // The payload is cast twice, so a response whose data is not a BaseResp wrapping a
                // Strategy throws ClassCastException here.
                val seeding = (data as BaseResp<*>).data as Strategy
                setShareData(seeding)
                displayBaseInfo(seeding)
                displayWebContent(seeding.content)
            } else {
                ToastUtils.showMsg(this, message)
            }
        }
    }

    private fun setShareData(data: Strategy) {
        // The share handler is attached only after the detail arrives, so it always shares the
        // loaded article's title, id and head image.
        icon_share.setOnClickListener {
            // The tap is dropped whenever isFastClick returns true, so repeated taps cannot open
            // several dialogs.
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            ShareUtil.showShareDialog(
                this,
                data.title,
                "",
                data.id,
                data.headImage,
                ShareType.PLAY.ordinal
            )
        }
    }

    private fun displayBaseInfo(data: Strategy) {
        web_title.text = data.title
        GlideLoader.loadImage(this, data.headImage, web_icon)
        web_name.text = data.nickname
        web_tag.text = data.userTag
        // Seeds the checked state from the server; favoriteGroup later reads this state after a
        // tap has toggled it.
        icon_favorite.isChecked = data.isCollection
        Utils.changeText(this, web_follow, data.isFollow)
        web_follow.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The current follow state is taken from the button text that Utils.changeText wrote.
            // Any other text counts as not followed and takes the follow branch.
            if (web_follow.text == "已关注") {
                UIUtils.follow(this, false, data.userId)
                Utils.changeText(this, web_follow, false)
            } else {
                UIUtils.follow(this, true, data.userId)
                Utils.changeText(this, web_follow, true)
            }
        }
    }

    private fun displayWebContent(content: String?) {
        // Null content leaves browser_view without loaded content.
        content?.let { webKitView.loadDataWith(this, it, browser_view) }
    }

    private fun initView() {
        // A missing extra yields id 0, which is still sent to getStrategyDetail.
        id = intent.getLongExtra(EXTRA_TITLE, 0)
        webKitView = WebKitView(this, false)
        icon_back.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            onBackPressed()
        }
        icon_listen.visibility = View.GONE
        icon_favorite.setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The value passed is the state after the tap's toggle. A checkbox that goes from
            // unchecked to checked sends true, which adds a favorite; the reverse sends false,
            // which deletes it.
            favoriteGroup(icon_favorite.isChecked)
        }
        // The chrome client goes on webKitView.mBrowser, so its fullscreen and file-chooser hooks
        // apply to that browser.
        initialChromeClient { webKitView.mBrowser.webChromeClient = it }
    }

    private fun favoriteGroup(isCheck: Boolean) {
        if (isCheck) {
            UserModel.addFavorite(id, 2) { data, code, message ->
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this, "收藏成功")
                } else {
                    ToastUtils.showMsg(this, message)
                }
            }
        } else {
            UserModel.deleteFavorite(id, 2) { data, code, message ->
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this, "已取消收藏")
                } else {
                    ToastUtils.showMsg(this, message)
                }
            }
        }
    }

    private fun initialChromeClient(result: (WebChromeClient) -> Unit) {
        result.invoke(object : BaseChromeClient(this) {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // Returning true tells the WebView that the chooser is being handled. The callback
                // is handed to webKitView, which must later deliver the chosen URIs.
                webKitView.setUploadFiles(filePathCallback)
                return true
            }

            // Supplies an empty full-size frame for the engine to show while video is loading.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout =
                    FrameLayout(this@StrategyDetailAty)
                frameLayout.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                return frameLayout
            }

            override fun onShowCustomView(
                view: View?,
                customViewCallback: IX5WebChromeClient.CustomViewCallback?,
            ) {
                // This switches to landscape, hides the status bar and stacks the video inside a
                // FullscreenHolder on top of the decor view. The cast assumes the decor view is a
                // FrameLayout.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setStatusBarVisibility(false)
                val normalView = window.decorView
                val viewGroup = normalView as FrameLayout
                fullscreenContainer = FullscreenHolder(this@StrategyDetailAty)
                fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
                viewGroup.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
                myVideoView = view
                callback = customViewCallback
            }

            // Portrait is restored only on this path; a back press calls hideCustomView directly
            // and leaves orientation as it is.
            override fun onHideCustomView() {
                hideCustomView()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        })
    }

    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.transparent))
        }

        // Consumes every touch so nothing reaches the views behind the fullscreen video
        override fun onTouchEvent(evt: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * setFlags uses FLAG_FULLSCREEN as the mask, so passing 0 clears it and passing the flag sets
     * it. For example, visible=false hides the status bar.
     */
    internal fun setStatusBarVisibility(visible: Boolean) {
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is resolved in a fixed order: leave fullscreen video, otherwise step back in web
        // history, otherwise finish. It always returns true, while other keys fall through to
        // super.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myVideoView != null) {
                hideCustomView()
            } else if (webKitView.mBrowser.canGoBack()) {
                webKitView.mBrowser.goBack()
            } else {
                finish()
            }
            return true
        } else super.onKeyUp(keyCode, event)
    }

    internal fun hideCustomView() {
        // Returns at once when no video is fullscreen, so a second call does nothing.
        if (myVideoView == null) {
            return
        }
        setStatusBarVisibility(true)
        val viewGroup = window.decorView as FrameLayout
        viewGroup.removeView(fullscreenContainer)
        fullscreenContainer = null
        myVideoView = null
        // Tells the web engine that fullscreen has ended, after the holder is removed and the
        // fields are cleared.
        callback?.onCustomViewHidden()
        webKitView.mBrowser.visibility = View.VISIBLE
    }

}
