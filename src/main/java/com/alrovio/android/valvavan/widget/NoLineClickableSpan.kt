/*
 * Makes span text clickable without styling it as a link.
 */
package com.alrovio.android.valvavan.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span drawn without the link underline; it keeps the text's own colour unless a
 * subclass sets one in updateDrawState. Subclasses override onClick.
 */
open class NoLineClickableSpan : ClickableSpan() {

    /**
     * Empty by default, so a plain instance only removes the underline.
     */
    override fun onClick(widget: View) {
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
