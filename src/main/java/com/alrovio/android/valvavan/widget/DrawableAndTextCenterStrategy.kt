/*
 * Centers a view's drawable and text together by setting horizontal padding, and returns the
 * padding it used.
 */
package com.alrovio.android.valvavan.widget

import android.view.View

class DrawableAndTextCenterStrategy : CenterStrategy {

    //通过设置水平内边距使图标和文字整体居中
    override fun applyStyle(
        view: View?,
        drawablePosition: DrawablePositions?,
        drawableWidth: Int,
        textWidth: Int,
        iconPadding: Int
    ):Int {

        // Half of the leftover width: width 300, drawable 40, gap 10 and text 150 give (300-200)/2
        // = 50; content wider than the view gives a negative value.
        val paddingHorizontal = (view!!.width - (drawableWidth + iconPadding + textWidth)) / 2

        when(drawablePosition){
            DrawablePositions.LEFT -> view.setPadding(paddingHorizontal, view.paddingTop, 0, view.paddingBottom)
            DrawablePositions.RIGHT -> view.setPadding(0, view.paddingTop, paddingHorizontal, view.paddingBottom)
            DrawablePositions.BOTH -> view.setPadding(paddingHorizontal, view.paddingTop, paddingHorizontal, view.paddingBottom)
            else->view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
        }

        return paddingHorizontal
    }
}
