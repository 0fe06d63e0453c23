/*
 * Adds spacing around grid items so the gaps between columns come out about equal, with space at
 * the outer edges as well. Vertical space is added only below each item. In the default mode, left
 * and right insets are worked out per column by the two recursive helpers. With mEdgeSingleCal
 * set, every item instead gets half the space on each side.
 */
package com.alrovio.android.valvavan.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EqualSpaceDiver : RecyclerView.ItemDecoration {

    var mSpace: Int = 0
    var mColumn: Int = 0

    var mEdgeLeft: Int = 0
    var mEdgeRight: Int = 0
    var mEdgeSingleCal: Boolean = false

    constructor(space: Int, column: Int) {
        this.mSpace = space
        this.mColumn = column
    }

    constructor(space: Int, column: Int, left: Int, right: Int, edgeSingleCal: Boolean) {
        this.mSpace = space
        this.mColumn = column

        this.mEdgeLeft = left
        this.mEdgeRight = right
        this.mEdgeSingleCal = edgeSingleCal
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The column is the adapter position modulo mColumn, so mColumn must be positive.
        val column = parent.getChildAdapterPosition(view) % mColumn
        if (!mEdgeSingleCal) {
            outRect.setEmpty()
            val rightMargin: Int = calRightMargin(column, mSpace, mColumn)
            val leftMargin: Int = calLeftMargin(column, mSpace, mColumn)
            outRect.right = rightMargin
            outRect.left = leftMargin
            outRect.bottom = mSpace
        } else {
            outRect.left = mSpace / 2
            outRect.right = mSpace / 2
            outRect.bottom = mSpace
        }
    }

    /**
     * Each item's left and right insets add up to space*(column+1)/column. Example: space 10 and 3
     * columns give a total of 13; the columns' left and right insets come out as 10 and 3, 7 and
     * 6, then 4 and 9. The recursion goes as deep as the column index.
     */
    fun calLeftMargin(pos: Int, space: Int, column: Int): Int { // 左侧间隔 = 间距 - 上一个的右侧间隔
        return if (pos > 0) space - (space * (column + 1) / column - calLeftMargin(
                pos - 1,
                space,
                column
            )) else space
    }

    /**
     * The right inset is this item's total share minus its left inset, so the next column's left
     * inset (space minus this value) makes each gap between columns add up to space.
     */
    fun calRightMargin(pos: Int, space: Int, column: Int): Int {
        return space * (column + 1) / column - calLeftMargin(pos, space, column)
    }
}
