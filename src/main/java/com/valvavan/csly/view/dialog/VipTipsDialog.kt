/*
 * Shows a centred dialog, 80% of the screen width, that the back key and outside taps cannot
 * close. Its close and confirm buttons both pass the tap to a click listener and then dismiss the
 * dialog. A shared isShowing flag stops a second instance from appearing. The flag is set before
 * showing and cleared on dismiss or destroy.
 */
package com.valvavan.csly.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.valvavan.csly.R
import com.valvavan.csly.utils.BaseClickUtils

class VipTipsDialog(val listener: View.OnClickListener) : BaseDialogFragment() {

    /**
     * Gives the fragment a no-argument constructor with an empty listener; an instance built this
     * way only dismisses on a tap.
     */
    constructor() : this(View.OnClickListener { })


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Copied here, so the buttons see the listener only after the dialog has been created.
        mListener = listener

        val layoutInflater = requireActivity().layoutInflater
        val view = layoutInflater.inflate(R.layout.view_first_login, null, false)
        initialView(view)
        val dialog =
            Dialog(requireActivity() as Context, R.style.TopDialog).apply {
                setContentView(view)
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                window!!.setGravity(Gravity.CENTER)
                val lp = window!!.attributes
                val dm: DisplayMetrics = resources.displayMetrics
                // For example, a 1080 px wide screen gives a 864 px dialog.
                lp.width = (dm.widthPixels * 0.8).toInt()
                window!!.attributes = lp
            }
        return dialog
    }

    private fun initialView(parent: View) {
        parent.findViewById<View>(R.id.close).setOnClickListener {
            if(BaseClickUtils.isFastClick()) return@setOnClickListener
            // The listener gets the tapped view, so it can tell close from confirm by id, and it
            // runs before the dismissal.
            mListener?.onClick(it)
            dismiss()
        }
        parent.findViewById<View>(R.id.confirm).setOnClickListener {
            if(BaseClickUtils.isFastClick()) return@setOnClickListener
            mListener?.onClick(it)
            dismiss()
        }
    }
    companion object {
        var isShowing = false
    }
    private var mListener: View.OnClickListener? = null

    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing){
            return
        }
        // Set before super.show() rather than on a success callback, so a failed show leaves the
        // flag set until dismiss or destroy.
        isShowing = true
        super.show(manager, tag)
    }

    override fun dismiss() {
        super.dismiss()
        isShowing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isShowing = false
    }
}
