/*
 * Turns millisecond strings from records into display text. toDate parses them, format and
 * formatTime choose a pattern, formatDuration renders elapsed time, and parseTime also accepts
 * yyyyMMddHHmmss stamps. Input that cannot be parsed comes back unchanged and null comes back as
 * an empty string, so these methods do not throw on bad input.
 */
package com.garnevik.mobilephone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具，记录中的时间为毫秒数字符串
 */
public class DateUtils {

    /**
     * Any failure yields null, including null, empty or non-numeric input, and callers treat null
     * as unparsable.
     */
    private static Date toDate(String millis) {
        try {
            return new Date(Long.parseLong(millis.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按格式显示毫秒时间，无法解析时原样返回
     */
    public static String format(String pattern, String millis) {
        Date date = toDate(millis);
        if (date == null) {
            // For example, "abc" is returned as "abc" and null as "".
            return millis == null ? "" : millis;
        }
        // A new SimpleDateFormat is made on each call because instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(String millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * 列表时间：今天显示时分，今年显示月日，其他显示年月日
     */
    public static String formatTime(String millis) {
        Date date = toDate(millis);
        if (date == null) {
            return millis == null ? "" : millis;
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        String pattern;
        // The year is compared first because DAY_OF_YEAR alone would match the same day in another
        // year.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 通话时长，如 "01:05"、"1:02:03"
     */
    public static String formatDuration(String millis) {
        long seconds = 0;
        try {
            // Example: "65000" gives 65 s, so hours is 0 and the result is "01:05". "3723000"
            // gives 3723 s, which is hours 1, minutes 2 and seconds 3, so the result is "1:02:03".
            // Null or non-numeric input leaves 0 and gives "00:00".
            seconds = Long.parseLong(millis.trim()) / 1000;
        } catch (Exception e) {
            // 无时长按 0 显示
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 照片文件名中的时间（yyyyMMddHHmmss 或毫秒数）转为显示文本
     */
    public static String parseTime(String time) {
        if (time == null) {
            return null;
        }
        // Length alone picks the branch: any 14-character string is parsed as yyyyMMddHHmmss.
        // Everything else goes through format as milliseconds and comes back unchanged if it does
        // not parse.
        if (time.length() == 14) {
            try {
                Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(time);
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
            } catch (ParseException e) {
                // A 14-character string that does not fit the pattern is returned unchanged.
                return time;
            }
        }
        return format("yyyy-MM-dd HH:mm:ss", time);
    }
}
