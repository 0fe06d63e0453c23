/*
 * Shows short toast messages. The overloads that take a code or a ToastType pass only the context
 * and message to the plain form, so those extra arguments never change what is shown.
 */
package com.alrovio.android.valvavan.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {

    enum class ToastType {
        NET_ERROR
    }

    fun showMsg(context: Context, message: String?, code: Int, type: ToastType) {
        showMsg(context, message)
    }

    fun showMsg(context: Context, message: String?, type: ToastType) {
        showMsg(context, message)
    }

    fun showMsg(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

}
