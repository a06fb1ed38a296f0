package com.welbefen.kit.internal.common.util;

import android.content.Context;

import com.welbefen.kit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for chat times. Times are milliseconds since 1970 unless a method says
 * otherwise.
 */
public class SystemDateUtils {

    private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String[] PATTERNS = {ISO8601, "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * A chat-style time: "HH:mm" today, "Yesterday HH:mm", "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String formateTime(Context context, long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String clock = format(time, "HH:mm");
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.mx_yesterday) + " " + clock;
        }
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(time, "yyyy-MM-dd HH:mm");
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return clock;
        }
        if (days == 1) {
            return context.getString(R.string.mx_yesterday) + " " + clock;
        }
        return format(time, "MM-dd HH:mm");
    }

    /**
     * Parses an ISO 8601 or "yyyy-MM-dd HH:mm:ss" date; 0 when it can't be read.
     */
    public static long fromDateStringFormatToLong(String date) {
        if (date == null) {
            return 0;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
            } catch (ParseException | IllegalArgumentException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * The time as ISO 8601, e.g. "2019-05-01T08:30:00.000+08:00".
     */
    public static String dateLongToiso8601(long time) {
        return format(time, ISO8601);
    }

    /**
     * Formats a time given in seconds since 1970 (as text) with the pattern.
     */
    public static String TimeStamp2Date(String seconds, String pattern) {
        return format(Long.parseLong(seconds) * 1000L, pattern);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
