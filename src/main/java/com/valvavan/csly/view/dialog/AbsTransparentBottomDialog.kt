/*
 * Bottom sheet base whose onStart clears the sheet container's background, so only the subclass
 * layout is visible.
 */
package com.valvavan.csly.view.dialog

import android.graphics.Color
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvavan.csly.R

/**
 * Base of the bottom sheet dialogs: the sheet container is made transparent, so the subclass
 * layout (usually with rounded top corners) is what shows.
 */
abstract class AbsTransparentBottomDialog : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog and its sheet view exist; a null dialog or view skips
        // it.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
    }
}
