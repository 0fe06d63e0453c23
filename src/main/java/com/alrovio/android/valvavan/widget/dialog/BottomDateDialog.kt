/*
 * Shows a time picker in a bottom dialog: TimePickerBuilder builds the picker, and its view
 * becomes the dialog content. Confirming passes the chosen date and view to mListener, then closes
 * the dialog. The picker's own cancel also closes it.
 */
package com.alrovio.android.valvavan.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvavan.csly.builder.TimePickerBuilder
import com.valvavan.csly.listener.OnTimeSelectListener
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import java.util.Date

class BottomDateDialog(private var mListener: OnTimeSelectListener? = null) : AbsTransparentBottomDialog(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The selection callback runs on confirm, forwards the result, and then closes the dialog.
        return TimePickerBuilder(
            requireContext()
        ) { date: Date?, v: View? ->
            mListener?.onTimeSelect(date, v)
            dismiss()
        }
            .setTitleText("选择时间")
            .addOnCancelClickListener { dismiss() }
            .setOutSideCancelable(false)
            .setType(booleanArrayOf(false, true, true, true, true, false))
            .setCancelColor(requireContext().resources.getColor(R.color.black60, null))
            .setSubmitColor(requireContext().resources.getColor(R.color.common_bb9957, null))
            .setContentTextSize(15)
            .build().getView()
    }

    /**
     * Only btnCancel is handled here, and it closes the dialog; quick repeat clicks are ignored
     * first.
     */
    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) {
            return
        }
        when(v?.id){
            R.id.btnCancel -> {
                dismiss()
            }
        }
    }

    companion object {
        const val TAG = "BottomListDialog"
    }
}
