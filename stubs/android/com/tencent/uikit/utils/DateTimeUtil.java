// Stand-in for TUIKit's time helper (com.tencent.uikit.utils.DateTimeUtil, a local Tencent UI module no registry serves):
// how long ago a time was, as the notification lists show it.
package com.tencent.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /** time in seconds: under an hour in minutes, under a day in hours, older as the date. */
    public static String getStrFormNow(long time) {
        long minutes = (System.currentTimeMillis() / 1000 - time) / 60;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(time * 1000));
    }
}
