/*
 * Small helpers on Context and Activity: hiding and showing the soft keyboard through
 * InputMethodManager, and a short toast.
 */
package com.valvavan.csly.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

/**
 * Hides the soft keyboard of the window that holds [view] (by default the focused view).
 */
fun Activity.hideKeyboard(view: View? = currentFocus) {
    // With no focused view the decor view's token is used, so the activity window's keyboard is
    // still hidden.
    val token = (view ?: window.decorView).windowToken
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
}

/**
 * Shows the soft keyboard for [view], which should already have the focus.
 */
fun showKeyboard(context: Context, view: View) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * The receiver is ignored, and the toast is made on the context argument instead.
 */
fun Context.toast(context: Context, message: CharSequence) {
    context.toast(message)
}
