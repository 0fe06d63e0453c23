/*
 * Checks the gaps three item decorations leave by laying out a real RecyclerView with a
 * LinearLayoutManager. layOut builds the list with three 50×50 items inside an exact 1000×1000
 * box. Each test then reads where the children were placed, or the decoration size the layout
 * manager stored for them. The expected positions are item size plus spacing, added up from 0 or
 * from the leading pad.
 */
package com.alrovio.android.valvavan.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpacesItemDecorationTest {

    /**
     * Builds a 1000×1000 list with three 50×50 items. All three fit, so getChildAt(0..2) returns
     * them in adapter order.
     */
    private fun layOut(decoration: RecyclerView.ItemDecoration, orientation: Int): RecyclerView {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.layoutManager = LinearLayoutManager(list.context, orientation, false)
        list.addItemDecoration(decoration)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(50, 50) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 3
        }
        // Children are only created and positioned by measure and layout; without these two calls
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        return list
    }

    @Test
    fun horizontalListsSpaceBetweenItemsAndOrientationAlsoPadsTheEnds() {
        val between = layOut(SpacesItemRightOrientation(17), RecyclerView.HORIZONTAL)
        // With SpacesItemRightOrientation(17) the first item starts at 0 and each later one is
        // shifted by 50 + 17, giving lefts of 0, 67 and 134.
        assertEquals(listOf(0, 50 + 17, 2 * (50 + 17)), (0..2).map { between.getChildAt(it).left })

        val padded = layOut(SpacesItemOrientation(7), RecyclerView.HORIZONTAL)
        // SpacesItemOrientation(7) also pads the start, so the lefts are 7, 64 and 121.
        assertEquals(listOf(7, 7 + 50 + 7, 7 + 2 * (50 + 7)), (0..2).map { padded.getChildAt(it).left })
        // The last item still gets 7 px on its right, unlike SpacesItemDecoration, which leaves
        // the last item bare.
        assertEquals(7, padded.layoutManager!!.getRightDecorationWidth(padded.getChildAt(2)))
    }

    @Test
    fun spacesItemDecorationFollowsTheOrientationAndLeavesTheLastItemBare() {
        val vertical = layOut(SpacesItemDecoration(20), RecyclerView.VERTICAL)
        // A 20 px gap after each item gives tops of 0, 70 and 140.
        assertEquals(listOf(0, 70, 140), (0..2).map { vertical.getChildAt(it).top })
        // The last item gets no bottom gap.
        assertEquals(0, vertical.layoutManager!!.getBottomDecorationHeight(vertical.getChildAt(2)))

        val horizontal = layOut(SpacesItemDecoration(20), RecyclerView.HORIZONTAL)
        // The same decoration on a horizontal list puts the gap on the right instead, giving lefts
        // of 0, 70 and 140.
        assertEquals(listOf(0, 70, 140), (0..2).map { horizontal.getChildAt(it).left })
    }
}
