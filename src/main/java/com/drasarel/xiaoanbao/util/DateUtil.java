/*
 * Formats dates as text and steps day or month strings forward or back. The step methods parse the
 * string with the matching pattern, add to it through Calendar, and format the result with the
 * same pattern, so the output has the same shape as the input.
 */
package com.drasarel.xiaoanbao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String FORMAT_YM = "yyyy-MM";
    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    public static String date2Str(Date date, String format) {
        // SimpleDateFormat is not thread-safe, so building a new one on each call keeps concurrent
        // callers apart.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    public static String getCurDateStr() {
        return getCurDateStr(FORMAT_YMD);
    }

    public static String getCurDateStr(String format) {
        return date2Str(new Date(), format);
    }

    public static String getCurDateTimeStr() {
        return getCurDateStr(FORMAT_YMDHMS);
    }

    /** The current time as a file name part, without separators. */
    public static String getCurDateTimeStr2File() {
        // Gives seventeen digits: four for the year, two each for month, day, hour, minute and
        // second, then three for milliseconds. Two calls in the same millisecond return the same
        // string.
        return getCurDateStr("yyyyMMddHHmmssSSS");
    }

    public static String getNextDateStr(String date) {
        // Calendar rolls over month and year ends, so the day after the last day of a month is the
        // first day of the next.
        return add(date, FORMAT_YMD, Calendar.DAY_OF_MONTH, 1);
    }

    public static String getPreDateStr(String date) {
        return add(date, FORMAT_YMD, Calendar.DAY_OF_MONTH, -1);
    }

    public static String getNextMonth(String month) {
        // Works on yyyy-MM strings, and stepping past December gives January of the next year.
        return add(month, FORMAT_YM, Calendar.MONTH, 1);
    }

    public static String getPreMonth(String month) {
        return add(month, FORMAT_YM, Calendar.MONTH, -1);
    }

    private static String add(String value, String format, int field, int amount) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(value));
        } catch (ParseException e) {
            // A string that doesn't parse comes back unchanged, so a caller can't tell a failed
            // step from the original value.
            return value;
        }
        calendar.add(field, amount);
        return sdf.format(calendar.getTime());
    }
}
