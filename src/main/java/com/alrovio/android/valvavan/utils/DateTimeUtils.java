/*
 * Formats epoch times given in seconds or milliseconds with SimpleDateFormat, using the Chinese
 * locale and the default time zone. It also builds "minutes ago" or "hours ago" labels and an age
 * in years. Seconds-based methods multiply by 1000 and pass the result to the millisecond
 * formatter. That formatter returns an empty string when the pattern is rejected, so callers get
 * "" instead of an exception.
 */
package com.alrovio.android.valvavan.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static final String PATTERN_YMD_HH_MM = "yyyy.MM.dd E HH:mm";//时间格式
    public static final String PATTERN_HH_MM = "HH:mm";//时间格式   小时:分钟
    public static final String PATTERN_HH_MM_SS = "HH:mm:ss";//时间格式    小时:分钟:秒
    public static final String PATTERN_HHMMSS = "HH时mm分ss秒";//时间格式    小时:分钟:秒
    public static final String PATTERN_DAY = "dd";//时间格式    日
    public static final String PATTERN_MONTH = "M";//时间格式    月
    public static final String PATTERN_MM_DD_HH_MM = "MM.dd HH:mm";//时间格式    月.日：时间
    public static final String PATTERN_YY_MM_dd_HH_mm = "yyyy.MM.dd HH:mm";//时间格式  
    public static final String PATTERN_YMD_HH_MM_SS = "yyyy.MM.dd HH:mm:ss";//时间格式
    public static final String PATTERN_YMD = "yyyy.MM.dd";//时间格式
    public static final String PATTERN_YMD_C = "yyyy.MM.dd";//时间格式
    public static final String PATTERN_MM_SS = "mm分ss秒";//时间格式
    public static final String PATTERN_YMD_CN = "yyyy年MM月dd日";//时间格式

    public static final String PATTERN_MD_HH_MM = "MM.dd HH:mm";//时间格式  月.日 时:分

    private final static String TAG = "DateTimeUtils";


    /**
     *   @Description 根据秒获取时间
     */
    public static String getDateStringBySecond(long second, String pattern) {
        return getDateStringByMilliSecond(second*1000, pattern);
    }

    /**
     * 根据毫秒获取时间
     *
     * @param millisecond
     */
    public static String getDateStringByMilliSecond(long millisecond, String pattern) {
        String dateString = "";
        try {
            // Locale.CHINA decides the weekday name that the E in PATTERN_YMD_HH_MM prints; an
            // invalid pattern throws here and leaves dateString empty.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
            dateString = formatter.format(new Date(millisecond));
        } catch (Exception e) {
        }
        return dateString;
    }

    /**
     * 获取支付截止时间的小时数数确保有两位数
     *
     * @param limit_time 秒
     */
    public static String[] getPayLimitHourAndMin(long limit_time) {
        String limitTime = getDateStringByMilliSecond(limit_time * 1000, PATTERN_HH_MM);
        // Splitting "HH:mm" gives two two-digit strings, hour then minute; 5400 seconds in a UTC
        // zone formats as "01:30" and gives ["01","30"]. If formatting failed, the input is "" and
        // the array holds one empty element.
        String limitHourAndMin[] = limitTime.split(":");
        return limitHourAndMin;
    }


    /**
     * 格式化夜蒲订单支付倒计时
     *
     * @param time
     */
    public static String formatNightOrderCountDown(long time) {
        String dateString = "";
        try {
            // Hours are not in the pattern, so 125000 ms shows "02分05秒" and 3725000 ms shows the
            // same, because the hour is dropped. In zones with whole-hour offsets, the minutes and
            // seconds match the raw duration.
            SimpleDateFormat formatter = new SimpleDateFormat(PATTERN_MM_SS, Locale.CHINA);
            dateString = formatter.format(new Date(time));
        } catch (Exception e) {
        }
        return dateString;
    }

    /**
     * 距离当前时间
     * @param time 毫秒
     * @param pattern
     */
    public static String getStrFormNow(long time,String pattern){
        String timeString = "";
        try {
            Long nowTime = System.currentTimeMillis();
            long times = (Long) (nowTime - time);
            long minute = times / (1000 * 60);
            // Up to and including 60 minutes the label is in minutes, so 60 minutes gives "60分钟前".
            // At 90 minutes, hour = 1 gives "1小时前". At 24 hours or more, time is formatted with
            // the caller's pattern.
            if (minute > 60) {
                long hour = times / (1000 * 60 * 60);
                if (hour < 24) {
                    timeString = hour + "小时前";
                } else {
                    timeString = getDateStringByMilliSecond(time,pattern);
                }
            } else {
                timeString = minute + "分钟前";
            }
        } catch (Exception e) {
        }
        return timeString;
    }
    /**
     * 距离当前时间
     * @param time 秒
     */
    public static String getStrFormNow(long time){
        String timeString = "";
        try {
            Long nowTime=System.currentTimeMillis()/1000;
            // Uses the same thresholds as the millisecond version, counted in seconds; past 24
            // hours it always formats with PATTERN_YMD.
            long times = (Long) (nowTime - time);
            long minute = times / 60;
            if (minute > 60) {
                long hour = times / (60 * 60);
                if (hour < 24) {
                    timeString = hour + "小时前";
                } else {
                    timeString =getDateStringBySecond(time,PATTERN_YMD);
                }
            } else {
                timeString = minute + "分钟前";
            }
        } catch (Exception e) {
        }
        return timeString;
    }

    /**
     * 获取年龄
     * @param second 秒
     */
    public static String getYearBySecond(Long second){

        if(second == null){
            return "";
        }

        // Only calendar years are subtracted: a birth in December of one year, checked in January
        // two years later, gives "2岁".
        Calendar bornCal = Calendar.getInstance();
        bornCal.setTimeInMillis(second*1000);
        int yearBorn = bornCal.get(Calendar.YEAR);
        //获取目前时间
        Calendar nowCal = Calendar.getInstance();
        Date nowTime = new Date();
        nowCal.setTime(nowTime);
        int yearNow = nowCal.get(Calendar.YEAR);

        return (yearNow-yearBorn) + "岁";
    }
}
