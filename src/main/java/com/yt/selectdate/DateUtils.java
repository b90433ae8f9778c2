/*
 * Converts between epoch millis and text in PATTERN, using the default locale and time zone, with
 * a new SimpleDateFormat on each call.
 */
package com.yt.selectdate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择的时间与文字互转，格式 yyyy-MM-dd HH:mm
 */
public class DateUtils {

    public static final String PATTERN = "yyyy-MM-dd HH:mm";

    public static String format(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 文字不合格式时返回0
     */
    public static long toMillis(String dateStr) {
        try {
            // Text that does not fit, such as "abc", gives 0, which is also the epoch start.
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
