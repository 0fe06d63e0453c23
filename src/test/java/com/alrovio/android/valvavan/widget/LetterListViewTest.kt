/*
 * Tests the letter bar of the city picker. Laid out 280 px tall with 28 entries, each entry spans
 * 10 px, so y / 10 gives the entry index. The test slides down the bar and checks that the
 * listener is called only when the touched entry changes.
 */
package com.alrovio.android.valvavan.widget

import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The letter bar of the city picker (CitySelectDialog). */
@RunWith(RobolectricTestRunner::class)
class LetterListViewTest {

    @Test
    fun slidingReportsEachNewLetterOnce() {
        val bar = LetterListView(RuntimeEnvironment.getApplication())
        bar.setData1()
        // 280 px / 28 entries = 10 px for each entry.
        bar.layout(0, 0, 20, 280)
        val picked = mutableListOf<String?>()
        bar.setOnTouchingLetterChangedListener(object : LetterListView.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String?) {
                picked.add(s)
            }
        })
        // 28 entries of 10 px: 历史, 热门, A, B, ...
        touch(bar, MotionEvent.ACTION_DOWN, 5f)
        // y = 8 is still entry 0, so the listener is not called again.
        touch(bar, MotionEvent.ACTION_MOVE, 8f)
        // y = 25 is entry 2, which is "A"; entry 1 ("热门") is skipped over.
        touch(bar, MotionEvent.ACTION_MOVE, 25f)
        // y = 275 is entry 27, the last one, "Z".
        touch(bar, MotionEvent.ACTION_MOVE, 275f)
        // Lifting the finger on the same entry reports nothing.
        touch(bar, MotionEvent.ACTION_UP, 275f)
        assertEquals(listOf("历史", "A", "Z"), picked)
    }

    private fun touch(view: LetterListView, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        // x = 10 lies inside the 20 px width, so each event lands on the bar.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
    }
}
