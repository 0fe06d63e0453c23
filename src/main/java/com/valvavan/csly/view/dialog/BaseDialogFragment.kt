/*
 * Dialog base that adds a show overload reporting, through SuccessShowListener, whether the
 * fragment transaction could be committed.
 */
package com.valvavan.csly.view.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialog fragments; the subclasses build their dialog in onCreateDialog.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Shows the dialog and reports the outcome: showing after the host saved its state throws
     * IllegalStateException, which is reported as fail() instead of crashing.
     */
    open fun show(manager: FragmentManager, tag: String?, listener: SuccessShowListener?) {
        try {
            // success() is called only after show returns, so it never runs once show has thrown.
            show(manager, tag)
            listener?.success()
        } catch (e: IllegalStateException) {
            listener?.fail()
        }
    }
}
