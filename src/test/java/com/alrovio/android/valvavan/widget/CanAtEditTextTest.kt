/*
 * Tests the @-mentions of CanAtEditText. addAtSpan reuses an "@" the user already typed when its
 * prefix is null, and inserts "@" itself when the prefix is "@". Each mention is marked by an
 * AtSpan that covers "@name" and carries the user id. A delete key removes the trailing space
 * first, then the whole mention at once.
 */
package com.alrovio.android.valvavan.widget

import android.view.KeyEvent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The @-mentions of the post editor (PublishFrag). */
@RunWith(RobolectricTestRunner::class)
class CanAtEditTextTest {

    @Test
    fun mentionJoinsATypedAtAndIsDeletedWhole() {
        val edit = CanAtEditText(RuntimeEnvironment.getApplication())
        edit.mAX_LENGTH = 1000
        edit.setText("hi @")
        // The text ends in a typed "@", and a null prefix adds only "Ann " after it, giving "hi
        // @Ann ".
        edit.addAtSpan(null, "Ann", 7L)
        // The "@" prefix is inserted along with the name, giving "hi @Ann @Bob ".
        edit.addAtSpan("@", "Bob", 8L)
        assertEquals("hi @Ann @Bob ", edit.text.toString())
        val text = edit.text!!
        val spans = text.getSpans(0, text.length, CanAtEditText.AtSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
        // Spans are sorted by where they start, so the ids are checked in text order.
        assertEquals(listOf(7L, 8L), spans.map { it.userId })
        assertEquals("@Ann", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString())

        // the first delete takes the space, the second the whole "@Bob"
        edit.setSelection(text.length)
        edit.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        edit.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("hi @Ann ", edit.text.toString())
    }
}
