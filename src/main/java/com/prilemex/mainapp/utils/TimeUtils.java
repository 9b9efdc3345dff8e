package com.prilemex.mainapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 时间字符串格式，例如 "2024-05-01 08:30:00"
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * TOTP的时间步长（秒）
     */
    private static final long TIME_STEP_SECONDS = 30;

    /**
     * 按GMT解析时间字符串
     * @return 毫秒
     */
    public static long stringToGMTLong(String time) {
        return parse(time, TimeZone.getTimeZone("GMT"));
    }

    /**
     * 按手机本地时区解析时间字符串
     * @return 毫秒
     */
    public static long stringToLong(String time) {
        return parse(time, TimeZone.getDefault());
    }

    private static long parse(String time, TimeZone timeZone) {
        // Text not in DATE_FORMAT throws IllegalArgumentException, so the caller's promise rejects.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(timeZone);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("time is not " + DATE_FORMAT + ": " + time, e);
        }
    }

    /**
     * 获取星期
     * @param millis stringToGMTLong的结果
     * @return 1（周日）到 7（周六）
     */
    public static int getDayofWeek(long millis) {
        // Read in GMT, the zone stringToGMTLong parsed with, so the day is the one in the text.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 当前TOTP时间步（RFC 6238：Unix秒数 / 30）
     */
    public static long getValueAtTime() {
        return System.currentTimeMillis() / 1000 / TIME_STEP_SECONDS;
    }
}
