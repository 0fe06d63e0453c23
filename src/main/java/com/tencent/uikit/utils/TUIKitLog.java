/*
 * Wraps android.util.Log so that each tag gets a "TUIKit-" prefix before it reaches the platform
 * logger. There is one static method per log level.
 */
package com.tencent.uikit.utils;

import android.util.Log;

public class TUIKitLog {

    private static final String PRE = "TUIKit-";

    /**
     * For example, tag "Chat" is logged as "TUIKit-Chat".
     */
    private static String mixTag(String tag) {
        return PRE + tag;
    }

    public static void v(String tag, String s) {
        Log.v(mixTag(tag), s);
    }

    public static void d(String tag, String s) {
        Log.d(mixTag(tag), s);
    }

    public static void i(String tag, String s) {
        Log.i(mixTag(tag), s);
    }

    public static void w(String tag, String msg) {
        Log.w(mixTag(tag), msg);
    }

    /**
     * Only the throwable's message is logged, not its stack trace, and it is appended directly
     * after msg. tr must be non-null because getMessage is called on it.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(mixTag(tag), msg + tr.getMessage());
    }

    public static void e(String tag, String s) {
        Log.e(mixTag(tag), s);
    }
}
