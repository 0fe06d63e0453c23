/*
 * Sets a view's horizontal padding so its text sits centered for a given drawable position. It
 * returns the side margin it used. view must be non-null or the !! throws.
 */
package com.alrovio.android.valvavan.widget

import android.view.View

/**
 * Text center strategy
 */
class TextCenterStrategy : CenterStrategy {
    override fun applyStyle(view: View?, drawablePosition: DrawablePositions?, drawableWidth: Int, textWidth: Int, iconPadding: Int): Int {
        // A 300-wide view with 100-wide text gives 100.
        var adjustMargin = (view!!.width - textWidth) / 2

        when (drawablePosition) {
            DrawablePositions.LEFT -> {
                // The left padding leaves room for the drawable before the text. With a 24-wide
                // drawable and icon padding 8 it is 100-8-24=68.
                view.setPadding(adjustMargin - iconPadding - drawableWidth,
                    view.paddingTop,
                    0,
                    view.paddingBottom)
            }
            DrawablePositions.RIGHT -> {
                // Example: 300-(100+100+8+24)=68.
                val rightPadding = view.width - (textWidth + adjustMargin + iconPadding + drawableWidth)

                view.setPadding(0,
                    view.paddingTop,
                    rightPadding,
                    view.paddingBottom)
            }
            DrawablePositions.BOTH -> {
                // The margin is recomputed with one drawable width and two icon paddings. Example:
                // (300-(24+16+100))/2=80, and this value is the one returned.
                adjustMargin = (view.width - (drawableWidth + (2 * iconPadding) + textWidth)) / 2

                view.setPadding(adjustMargin,
                    view.paddingTop,
                    adjustMargin,
                    view.paddingBottom)
            }
            else -> {
                // A null or other position clears both horizontal paddings.
                view.setPadding(0,
                    view.paddingTop,
                    0,
                    view.paddingBottom)
            }
        }

        return adjustMargin
    }
}
