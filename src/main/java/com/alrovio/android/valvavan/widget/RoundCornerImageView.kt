/*
 * Draws the image clipped to a rounded rectangle that spans the whole view. The corner radius
 * defaults to 10 pixels.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alrovio.android.valvavan.R

class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?=null,
    defStyleAttr: Int=R.attr.layout
) : AppCompatImageView(context, attributeSet,defStyleAttr) {

    private var radius = 10f
    val RoundRect = RectF()
    val path = Path()

    fun setRadius(radius: Float) {
        // This does not invalidate the view, so the new radius appears on the next draw.
        this.radius = radius
    }

    override fun onDraw(canvas: Canvas) {
        // The indexed assignment calls RectF.set(left, top, right, bottom), with height as bottom.
        RoundRect[0f, 0f, width.toFloat()] = height.toFloat()
        path.reset()
        path.addRoundRect(RoundRect, radius, radius, Path.Direction.CW)
        // The clip is set before super.onDraw, so the image is drawn only inside the rounded area.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

}
