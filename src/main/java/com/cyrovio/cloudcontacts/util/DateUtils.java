/*
 * Forwards each call unchanged to the matching method in utils.DateUtils; nothing is computed
 * here, and the context is passed on only where that method takes one.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;

/**
 * The date texts of the lists and notifications, by the names the screens use; the formats are
 * those of utils.DateUtils.
 */
public class DateUtils {

    /** "just now", "n minutes ago", "today/yesterday HH:mm" or the date. */
    public static String formatSmartTime(Context context, long time) {
        return com.cyrovio.cloudcontacts.utils.DateUtils.showTimeConversion(context, time);
    }

    /** Month, day and time of a message. */
    public static String formatDateTime(Context context, long time) {
        return com.cyrovio.cloudcontacts.utils.DateUtils.getMessageDetailTime(context, time);
    }

    /** The date alone. */
    public static String formatFullDate(Context context, long time) {
        // The context is not used here.
        return com.cyrovio.cloudcontacts.utils.DateUtils.millisecondToDate(time);
    }

    /** HH:mm. */
    public static String formatHourMinute(long time) {
        return com.cyrovio.cloudcontacts.utils.DateUtils.millisecond2HHMM(time);
    }

    /** Length of a call of {@code seconds}; the call type does not change the text. */
    public static String formatDuration(Context context, long seconds, int type) {
        return com.cyrovio.cloudcontacts.utils.DateUtils.formatCallDuration(context, seconds);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text. */
    public static Long parseDateTime(String text) {
        return com.cyrovio.cloudcontacts.utils.DateUtils.dateTimeToMillisecondOrNow(text);
    }
}
