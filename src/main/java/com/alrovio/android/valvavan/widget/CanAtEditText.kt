/*
 * Keeps @-mentions in a post editor as single units. addAtSpan writes the mention text and tags
 * its range with an AtSpan holding the user id. deleteMention removes a whole span when the caret
 * sits right after it. It is reached from both delete paths: hardware keys through onKeyDown, and
 * soft keyboards through the wrapped InputConnection.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import com.valvavan.csly.view.MaxEmsEditText

/**
 * The post editor that can @-mention users: addAtSpan appends "@name " with the name marked as a
 * mention of that user, and deleting backwards at the end of a mention removes it whole.
 */
class CanAtEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : MaxEmsEditText(context, attrs, defStyleAttr) {

    /** A mention of the user [userId] in the text. */
    class AtSpan(val userId: Long, color: Int) : ForegroundColorSpan(color)

    /**
     * Exposes the inherited MAX_LENGTH as a property; Java callers see the setter as
     * setAtMaxLength.
     */
    var mAX_LENGTH: Int
        get() = MAX_LENGTH
        @JvmName("setAtMaxLength") set(value) {
            MAX_LENGTH = value
        }

    /**
     * Appends [prefix] (null when the "@" was typed already and ends the text), [name] and a
     * space; the mention span covers the "@" and the name.
     */
    fun addAtSpan(prefix: String?, name: String?, userId: Long) {
        val editable = text ?: return
        val before = editable.length
        // With no prefix, an "@" already at the end of the text is taken into the span; for "hi @"
        // (length 4), start is 3.
        val start = if (prefix == null && editable.endsWith("@")) before - 1 else before
        editable.append((prefix ?: "") + (name ?: "") + " ") // one change, so the "@" alone trips no "@" watcher
        // The end leaves the trailing space outside the span; continuing with name "Ann", end = 4
        // + 0 + 3 = 7, so the span covers "@Ann".
        val end = minOf(before + (prefix?.length ?: 0) + (name?.length ?: 0), editable.length)
        // An empty name with no prefix gives end equal to start, and no span is set.
        if (end > start) {
            // Exclusive at both ends, so text typed right after the name does not join the
            // mention.
            editable.setSpan(AtSpan(userId, AT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun deleteMention(): Boolean {
        val editable = text ?: return false
        val cursor = selectionStart
        // Only a collapsed caret past the start qualifies; with a selection, the normal delete
        // runs.
        if (cursor <= 0 || cursor != selectionEnd) return false
        val span = editable.getSpans(cursor, cursor, AtSpan::class.java)
            .firstOrNull { editable.getSpanEnd(it) == cursor } ?: return false
        editable.delete(editable.getSpanStart(span), cursor)
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteMention()) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        return object : InputConnectionWrapper(connection, true) {
            override fun sendKeyEvent(event: KeyEvent): Boolean {
                // Only the key-down half is checked, so one backspace press removes one mention.
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL && deleteMention()) {
                    return true
                }
                return super.sendKeyEvent(event)
            }

            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                // A one-character backward delete is how some keyboards send backspace; longer or
                // forward deletions pass through unchanged.
                if (beforeLength == 1 && afterLength == 0 && deleteMention()) return true
                return super.deleteSurroundingText(beforeLength, afterLength)
            }
        }
    }

    companion object {
        private val AT_COLOR = Color.parseColor("#BB9957")
    }
}
