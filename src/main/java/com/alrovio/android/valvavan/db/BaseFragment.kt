/*
 * Gives subclasses two shared services: at most one progress dialog at a time, and EventBus
 * registration driven by whether any @Subscribe method exists. page and size start from
 * BaseBaseActivity's defaults for a subclass's paging.
 */
package com.alrovio.android.valvavan.db

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import com.valvavan.csly.utils.BaseDialogUtils
import com.valvavan.csly.view.BaseBaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's fragments: a progress dialog over the host activity and the paging state of
 * a list (page, size). A fragment with @Subscribe methods is on EventBus from its first resume until
 * it is destroyed, as BaseBaseActivity does for activities, unless it registers itself.
 */
open class BaseFragment : Fragment() {
    var page = BaseBaseActivity.defaultPage
    var size = BaseBaseActivity.defaultSize
    private var mProgressDlg: Dialog? = null

    fun showProgressDialog(activity: Activity?, cancelable: Boolean = true) {
        // A call while the dialog is already showing is ignored, so overlapping loads keep a
        // single dialog. A null activity shows nothing.
        if (mProgressDlg?.isShowing == true || activity == null) return
        mProgressDlg = BaseDialogUtils.showProgressDialog(activity, cancelable)
    }

    /** A view of this fragment's layout, or null while it has no view. */
    fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    fun dismissProgressDialog() {
        mProgressDlg?.dismiss()
        // Clearing the reference lets the next showProgressDialog create a fresh dialog. It also
        // makes repeated dismiss calls harmless.
        mProgressDlg = null
    }

    override fun onResume() {
        super.onResume()
        val bus = EventBus.getDefault()
        // EventBus.register throws for a class with no @Subscribe method, hence the reflective
        // scan. The scan covers public methods, inherited ones included. The isRegistered check
        // keeps later resumes from registering twice.
        if (!bus.isRegistered(this) && javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            bus.register(this)
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before the fragment goes away so it does not outlive its screen.
        dismissProgressDialog()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
