/*
 * Contract for padding a view from its drawable and text widths, returning an Int.
 */
package com.alrovio.android.valvavan.widget

import android.view.View

interface CenterStrategy {
    fun applyStyle(
        view: View?,
        drawablePosition: DrawablePositions?,
        drawableWidth: Int,
        textWidth: Int,
        iconPadding: Int
    ):Int
}
