/*
 * Measures once. When the layout shows that the text runs past maxLines, it replaces the text with
 * a shortened copy ending in an ellipsis and measures again.
 */
package com.valvavan.csly.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text of a community post. When the text needs more than maxLines lines it is cut to fit them
 * and ends with "...", so callers can tell a cut text by its ending (spans are kept).
 */
class CircleDetailText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val textLayout = layout ?: return
        val source = text
        // the layout holds at most maxLines lines: the text is cut when its last line ends early
        if (maxLines in 1..textLayout.lineCount && textLayout.getLineEnd(maxLines - 1) < source.length) {
            // Room for the ellipsis comes off the end of the last visible line. If that line ends
            // at index 120, 117 characters are kept plus "...". Trailing newlines are dropped so
            // the dots stay on that line.
            var cut = (textLayout.getLineEnd(maxLines - 1) - ELLIPSIS.length).coerceAtLeast(0)
            while (cut > 0 && source[cut - 1] == '\n') cut--
            text = SpannableStringBuilder(source.subSequence(0, cut)).append(ELLIPSIS)
            // Measures again so the reported size fits the shortened text rather than the
            // original.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    companion object {
        private const val ELLIPSIS = "..."
    }
}
