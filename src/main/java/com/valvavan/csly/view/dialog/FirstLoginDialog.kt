/*
 * Builds a dialog from view_first_login that cannot be cancelled by back press or an outside
 * touch, centred at 80% of screen width. The confirm button passes its click to the listener given
 * to the constructor, then dismisses. The close button only dismisses. A companion flag shared by
 * all instances makes show do nothing while one is already up, and dismiss and onDestroy clear it.
 */
package com.valvavan.csly.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.valvavan.csly.R
import com.valvavan.csly.utils.BaseClickUtils

class FirstLoginDialog(val listener: View.OnClickListener) : BaseDialogFragment() {

    /**
     * The no-argument constructor lets the framework recreate the fragment, in which case confirm
     * runs an empty listener and then dismisses.
     */
    constructor() : this(View.OnClickListener { })

    private var mListener: View.OnClickListener? = null

    companion object {
        /**
         * True from a successful show until dismiss or destroy, for every instance of this dialog.
         */
        var isShowing = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mListener = listener
        val dialog = Dialog(requireActivity(), R.style.TopDialog)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.view_first_login, null, false)
        initialView(view)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        val params = window.attributes
        val width = resources.displayMetrics.widthPixels
        // For a 1080 px wide screen this gives 0.8 × 1080 = 864 px.
        params.width = (width * 0.8).toInt()
        window.attributes = params
        return dialog
    }

    private fun initialView(parent: View) {
        parent.findViewById<View>(R.id.close).setOnClickListener { v: View ->
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            dismiss()
        }
        parent.findViewById<View>(R.id.confirm).setOnClickListener { v: View ->
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            // The listener runs before dismiss, so it still sees the dialog attached.
            if (mListener != null) mListener!!.onClick(v)
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A second show while the flag is set is dropped rather than stacking another dialog.
        if (!isShowing) {
            isShowing = true
            super.show(manager, tag)
        }
    }

    override fun dismiss() {
        super.dismiss()
        isShowing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting here too clears the flag when the fragment is torn down without going through
        // this dismiss.
        isShowing = false
    }
}
