/*
 * Measures CircleDetailText at a fixed 100 px width with unlimited height, using real line
 * breaking. With three maximum lines, a long text is shortened during measuring and ends in "...".
 * With a high line limit and the text set again, the full text is kept.
 */
package com.valvavan.csly.view

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** A feed post longer than its lines is cut with "...", which makes CircleDetailItem show "全文". */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real line breaking
class CircleDetailTextTest {

    @Test
    fun longTextIsCutToMaxLinesWithEllipsis() {
        val view = CircleDetailText(RuntimeEnvironment.getApplication())
        // Only the width is fixed; with an unspecified height, the line count is limited by
        // maxLines alone.
        view.layoutParams = ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.maxLines = 3
        // 20 copies of the sentence are far more than three lines at 100 px wide.
        val full = "夜店今晚有新的DJ演出，欢迎大家一起来玩。".repeat(20)
        view.text = full
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertTrue(view.text.endsWith("..."))
        // The text is replaced during measuring, so view.text is the shortened text and not what
        // was set.
        assertTrue(view.text.length < full.length)
        assertEquals(3, view.lineCount)

        // The text is set again because the shortened text was stored in its place; with 999 lines
        // it all fits and stays unchanged.
        view.maxLines = 999
        view.text = full
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(full, view.text.toString())
    }
}
