/*
 * Writes messages to logcat under one fixed tag and wraps each one in a timestamped block. e
 * always logs, while d, v and i are gated by a constant that is false, so they log nothing.
 */
package com.alrovio.android.valvavan.utils

import android.text.TextUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtils {
    private const val LOG_TAG = "Valvavan_Output"
    private const val DEBUG_ENABLED = false
    private val FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)


    /**
     * The output is the date and the raw millis, a dashed rule, then tag, tab, "|", tab, message,
     * and a closing rule. An empty tag or an empty message drops its part.
     */
    private fun combineMessage(tag: String, message: String): String {
        val sb = StringBuilder()
        val timeMillis = System.currentTimeMillis()
        val date = Date(timeMillis)
        sb.append(FORMAT.format(date)).append("\t").append(timeMillis)
            .append("\n-------------------------\n")
        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag).append('\t')
        }
        if (!TextUtils.isEmpty(message)) {
            sb.append("|\t").append(message)
        }
        sb.append("\n-------------------------")
        return sb.toString()
    }

    fun e(tag: String, message: String) {
        // Logcat always sees LOG_TAG, so the caller's tag only appears inside the message body.
        Log.e(LOG_TAG, combineMessage(tag, message))
    }

    fun d(tag: String, message: String) {
        if (DEBUG_ENABLED) {
            Log.d(LOG_TAG, combineMessage(tag, message))
        }
    }

    fun v(tag: String, message: String) {
        if (DEBUG_ENABLED) {
            Log.v(LOG_TAG, combineMessage(tag, message))
        }
    }

    fun i(tag: String, message: String) {
        if (DEBUG_ENABLED) {
            Log.i(LOG_TAG, combineMessage(tag, message))
        }
    }
}
