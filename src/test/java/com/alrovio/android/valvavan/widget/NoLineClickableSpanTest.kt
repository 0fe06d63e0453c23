/*
 * Checks NoLineClickableSpan in a laid-out TextView that uses LinkMovementMethod. A down and an up
 * at the same point on the text must call the span's onClick exactly once. updateDrawState must
 * turn off underline even when the paint had it on.
 */
package com.alrovio.android.valvavan.widget

import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The agreement / @-name links of the app: a tap on the span runs its onClick, no underline. */
@RunWith(RobolectricTestRunner::class)
class NoLineClickableSpanTest {

    @Test
    fun tapOnTheTextRunsTheSpanWithoutUnderline() {
        var clicks = 0
        val span = object : NoLineClickableSpan() {
            override fun onClick(widget: View) {
                clicks++
            }
        }
        val text = SpannableString("《用户协议》")
        text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val view = TextView(RuntimeEnvironment.getApplication())
        // LinkMovementMethod finds the span from the text layout, so the view must be measured and
        // laid out before touches can hit any text.
        view.layoutParams = ViewGroup.LayoutParams(400, 100)
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 100)

        val now = SystemClock.uptimeMillis()
        // Both events are at (5, 5), on the first character; the span covers the whole text, so
        // the click reaches it on ACTION_UP.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertEquals(1, clicks)

        val paint = TextPaint()
        // Underline is switched on first, so the assertion below shows that updateDrawState turned
        // it off.
        paint.isUnderlineText = true
        span.updateDrawState(paint)
        assertFalse(paint.isUnderlineText)
    }
}
