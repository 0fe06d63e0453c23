package com.alrovio.android.valvavan.db

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import com.valvavan.csly.utils.BaseDialogUtils
import com.valvavan.csly.view.BaseBaseActivity

/**
 * Base of the app's fragments: a progress dialog over the host activity and the paging state of
 * a list (page, size).
 */
open class BaseFragment : Fragment() {
    var page = BaseBaseActivity.defaultPage
    var size = BaseBaseActivity.defaultSize
    private var mProgressDlg: Dialog? = null

    fun showProgressDialog(activity: Activity?, cancelable: Boolean = true) {
        if (mProgressDlg?.isShowing == true || activity == null) return
        mProgressDlg = BaseDialogUtils.showProgressDialog(activity, cancelable)
    }

    /** A view of this fragment's layout, or null while it has no view. */
    fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    fun dismissProgressDialog() {
        mProgressDlg?.dismiss()
        mProgressDlg = null
    }

    override fun onDestroy() {
        dismissProgressDialog()
        super.onDestroy()
    }
}
