/*
 * Centers the check mark and label as one block by shifting the canvas before the normal drawing.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * A check box whose left drawable (the check mark, android:drawableLeft with android:button
 * "@null") and text are drawn together in the middle of the view.
 */
class DrawableCenterCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        val left = compoundDrawables[0]
        if (left != null) {
            // The block is the text plus the drawable plus the gap between them; for example, a
            // 100 px view with no padding and a 60 px block shifts by 20.
            val bodyWidth = paint.measureText(text.toString()) + left.intrinsicWidth + compoundDrawablePadding
            val free = width - paddingLeft - paddingRight - bodyWidth
            // When the block fills the space or overflows it, no shift is made.
            if (free > 0) {
                canvas.translate(free / 2, 0f)
            }
        }
        super.onDraw(canvas)
    }
}
