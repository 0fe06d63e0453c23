/*
 * Callback pair for the outcome of BaseDialogFragment's reporting show.
 */
package com.valvavan.csly.view.dialog

/** Told whether BaseDialogFragment.show(manager, tag, listener) managed to show the dialog. */
interface SuccessShowListener {
    fun success()
    fun fail()
}
