/*
 * Holds five RecyclerView item decorations that only set outRect offsets and never draw. Each
 * takes its gap in pixels. They differ in which side gets the gap and whether the ends are treated
 * specially. The first decoration and the right-orientation one leave the last item bare. The top
 * and bottom ones pad every item. The orientation one pads both ends of a horizontal row.
 */
package com.alrovio.android.valvavan.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between the rows of a list, in px (callers pass Utils.dp2px). The gap follows the
 * layout manager's orientation: below each item of a vertical list, right of each item of a
 * horizontal one; the last item gets none.
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION shows up for a view that is being removed or is not yet bound. Because that
        // and the last index (itemCount - 1) are skipped, a 5-item list gets gaps after items 0 to
        // 3 only. With itemCount 0, the bound is -1 and every position is rejected.
        if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) return
        val manager = parent.layoutManager
        // Any other layout manager, or none, falls to the vertical case. A vertical
        // GridLayoutManager, being a LinearLayoutManager, also gets bottom gaps.
        if (manager is LinearLayoutManager && manager.orientation == RecyclerView.HORIZONTAL) {
            outRect.right = space
        } else {
            outRect.bottom = space
        }
    }
}

/** Vertical lists of cards: space px above every item. */
class SpacesItemTopDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = space
    }
}

/** Vertical lists of cards: space px below every item. */
class SpacesItemBottomDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}

/** Horizontal lists: space px between items, none after the last one. */
class SpacesItemRightOrientation(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The same end rule as SpacesItemDecoration applies: in a 3-item row only items 0 and 1
        // get a right gap.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.right = space
        }
    }
}

/** Horizontal lists: space px before the first item and after every item, so both ends get it too. */
class SpacesItemOrientation(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets a right gap and the first also gets a left one, so a row of n items
        // shows n + 1 gaps. A view at NO_POSITION (-1) never counts as the first.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space
        }
        outRect.right = space
    }
}
