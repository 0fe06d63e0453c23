/*
 * Shared base for the app's activities. onCreate sets up the status bar and registers with
 * EventBus, and onDestroy unregisters. onResume records the foreground activity in a static field.
 * The sticky RecommendRefresh handler uses that field to show the recommend dialog only on the top
 * screen. A single progress dialog reference is kept per activity, and every pause releases all
 * GSY video players.
 */
package com.valvavan.csly.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.menu.MenuBuilder
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.valvavan.csly.event.RecommendRefresh
import com.valvavan.csly.utils.BaseDialogUtils
import com.valvavan.csly.utils.StatusBarUtils
import com.valvavan.csly.view.dialog.RecommendDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseBaseActivity : AppCompatActivity() {
    /**
     * Current progress dialog. It is reset to null only when dismissProgressDialog closes one that
     * is showing.
     */
    var mProgressDlg: Dialog? = null
    companion object {
        /**
         * Set in onResume and never cleared here. subMod compares against it so only the
         * foreground activity shows the dialog.
         */
        var topActivity: AppCompatActivity? = null
        const val defaultSize = 20
        const val defaultPage = 1
        const val defaultItemSize = 20
        var intervalTime = 1
        var locationTime = 600
    }

    /**
     * Page counter for list subclasses. BaseListActivity resets it to 1 on refresh and increments
     * it on load-more.
     */
    var basePage = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        resetDensity()
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    /**
     * Despite its name, this only configures the status bar. It is open so subclasses can replace
     * that setup. It runs from onCreate before any content view is set.
     */
    open fun resetDensity() {
        StatusBarUtils.with(this).init()
        if(!isDarkStatus()) {
            setBarLightMode()
        } else {
            setBarDarkMode()
        }
    }

    fun isDarkStatus() : Boolean {
        // Compares the whole uiMode value, type bits included, against one exact value. Any other
        // combination counts as not dark.
        return applicationContext.resources.configuration.uiMode == 0x21
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Gives every subclass at least one subscriber method, which EventBus needs before it will
     * register the activity. Because it is typed Any, it receives every posted event and ignores
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun base(event: Any) {}

    fun setBarLightMode() {
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    fun setBarDarkMode() {
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    open fun dismissProgressDialog() {
        mProgressDlg?.let {
            // Only a dialog that is showing gets dismissed and released. A hidden one stays
            // referenced.
            if (it.isShowing) {
                it.dismiss()
                mProgressDlg = null
            }
        }
    }

    protected open fun isShowingProgressDialog(): Boolean {
        return mProgressDlg != null && mProgressDlg!!.isShowing
    }

    open fun showProgressDialog(cancelable: Boolean): Dialog? {
        // Reuses the visible dialog so repeated calls don't stack. For example, two calls in a row
        // return the same Dialog.
        if (isShowingProgressDialog()) {
            return mProgressDlg
        }
        dismissProgressDialog()
        mProgressDlg = BaseDialogUtils.showProgressDialog(this, cancelable)
        return mProgressDlg
    }

    open fun showProgressDialog(): Dialog? {
        return showProgressDialog(true)
    }

    //softinput hacker
    fun hideSoftInputWindow(view: View) {
        val mInputMethodManager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mInputMethodManager.hideSoftInputFromWindow(
            view.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Returns true only for an EditText when the touch falls outside its bounds in the window. Any
     * other view returns false. The comparisons are strict, so a touch exactly on an edge counts
     * as outside. For example, a field at (100,200) sized 300x50 with a touch at (50,220) returns
     * true.
     */
    fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            // After getLocationInWindow, index 0 holds x and index 1 holds y.
            val left = IntArray(2)
            v.getLocationInWindow(left)
            val top = left[1]
            val bottom = top + v.height
            val right = left[0] + v.width
            return !(event.x > left[0] && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        topActivity = this
    }

    /**
     * Sticky delivery means an event posted before this activity registered still arrives when it
     * registers. Each registered activity receives it, but only the top one shows the dialog.
     * Removing the sticky event keeps activities that register later from getting it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun subMod(event: RecommendRefresh) {
        topActivity?.takeIf {
            it == this
        }?.let {
            RecommendDialog().show(it.supportFragmentManager, "", event.bean)
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // Stops every GSY video player whenever any activity pauses, so playback doesn't continue
        // behind another screen.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        // Applies only to a plain MenuBuilder. Reflection calls its hidden setOptionalIconsVisible
        // so overflow items show icons. Any failure is swallowed, and the menu then shows without
        // icons.
        if (menu.javaClass == MenuBuilder::class.java) {
            try {
                val m = menu.javaClass.getDeclaredMethod(
                    "setOptionalIconsVisible", *arrayOf<Class<*>>(
                        java.lang.Boolean.TYPE
                    )
                )
                m.isAccessible = true
                m.invoke(menu, true)
            } catch (e: Exception) {
            }
        }
        return super.onPreparePanel(featureId, view, menu)
    }
}
