/*
 * Formats and parses dates with a new SimpleDateFormat in Locale.CHINA on each call, and formats
 * millisecond durations as minutes and seconds.
 */
package com.obrario.libcommon.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String CHINESE_DATE_PATTERN = "yyyy年MM月dd日";

    /**
     * 例如"2024-03-05"
     */
    public static String getDate(long millis) {
        return getDate(millis, DATE_PATTERN);
    }

    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * getDate(long)的逆运算："2024-03-05"得到当天0点的毫秒数，无法解析时为0
     */
    public static long getTimeFromString(String date) {
        try {
            // Parsing uses the same default time zone that getDate formats with, so a round trip
            // yields local midnight of that day.
            return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 例如"2024年03月05日"
     */
    public static String getChineseDate(long millis) {
        return getDate(millis, CHINESE_DATE_PATTERN);
    }

    public static String getDateFromMillis(long millis) {
        return getDate(millis, DATE_PATTERN);
    }

    /**
     * 播放时长"分:秒"，例如90000毫秒为"01:30"
     */
    public static String getVideoPlayTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not wrapped into hours, and leftover milliseconds are truncated: 3,725,400
        // ms gives 3725 s, then 62 minutes and 5 seconds, shown as "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
