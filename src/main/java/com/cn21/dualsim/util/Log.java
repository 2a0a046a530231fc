/*
 * Wraps android.util.Log so callers can pass any number of objects. converArrayToString joins the
 * non-null objects into one '|'-prefixed string, and d, w and e hand that string to the platform
 * logger. getCallStack renders the current thread's stack as text. The private date2String helpers
 * format a time with android.text.format.DateFormat and return an empty string instead of
 * throwing.
 */
package com.cn21.dualsim.util;

import android.text.format.DateFormat;

import java.util.Date;
import java.util.Map;

public class Log {
    public static final String LOG_FILE_DIR = "log";
    public static final String CRASH_FILE_DIR = "crash";
    public static final String TAG = "log";
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_ERROR = 3;
    public static final String CRASH_FILE_NAME = "pbcrash_";
    private static String mProcessName = "";
    private static final String LOG_FILE_NAME = "pblog_";
    private static final int LOG_MAX_SIZE = 1024 * 1024; // 1M
    private static final String FORMATSTR_FOR_LOG_FILE = "MMddkk";
    private static final String KEY_CRASH_UPLOAD_INDEX = "key_crash_upload_index";
    private static final String KEY_CRASH = "key_crash";
    private static StringBuilder mLogCache;
    public static boolean sIsSaveCrash = true;
    private static int sLogLevel = LEVEL_WARN;
    private static long sStopLogTime;
    private static int mVersionCode;

    static {
        mLogCache = new StringBuilder();
        mProcessName = "";
    }

    /**
     * Each non-null element adds "|" plus its text, so {"a", null, 5} becomes "|a|5". A Throwable
     * contributes only getMessage(), which StringBuffer appends as "null" when the message is
     * absent. A null or empty array returns "" without building anything.
     */
    private static String converArrayToString(String tag, Object[] objs) {
        String ret = "";
        if (objs == null || objs.length == 0) {
            return ret;
        }
        StringBuffer sb = new StringBuffer();
        for (Object o : objs) {
            if (o != null) {
                sb.append("|");
                if (o instanceof Throwable) {
                    sb.append(((Throwable) o).getMessage());
                } else {
                    sb.append(o.toString());
                }
            }
        }
        ret = sb.toString();
        return ret;
    }

    /**
     * Nothing is logged when tag or objs is null; otherwise a space is put before the joined text,
     * so d("T", "a", 5) logs " |a|5" at debug priority.
     */
    public static void d(String tag, Object... objs) {
        if (tag != null && objs != null) {
            android.util.Log.d(tag, " " + converArrayToString(tag, objs));
        }
    }

    /**
     * Any exception from DateFormat.format is swallowed, so a bad pattern yields "" rather than an
     * error.
     */
    private static String date2String(long dateTime, String parten) {
        String text = "";
        try {
            text = DateFormat.format(parten, dateTime).toString();
        } catch (Exception e) {
        }

        return text;
    }

    private static String date2String(Date date, String parten) {
        String text = "";

        try {
            // A null date short-circuits to "" before DateFormat is called.
            text = date == null ? "" : DateFormat.format(parten, date).toString();
        } catch (Exception e) {
        }

        return text;
    }

    /**
     * Unlike d and w, there is no null guard and no leading space; a null objs still gives an
     * empty message because converArrayToString returns "".
     */
    public static void e(String tag, Object... objs) {
        android.util.Log.w(tag, converArrayToString(tag, objs));
    }

    public static String getCallStack() {
        // getAllStackTraces snapshots every live thread; only the entry keyed by the calling
        // thread is used below.
        Map stackTraces = Thread.getAllStackTraces();
        StringBuilder builder = new StringBuilder();
        // The frames are wrapped in marker lines, and each frame ends with CRLF so the block stays
        // one frame per line when written out.
        builder.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>").append("\r\n");
        StackTraceElement[] stacks = (StackTraceElement[]) stackTraces.get(Thread.currentThread());
        StackTraceElement[] elements = stacks;
        int length = stacks.length;

        for (int i = 0; i < length; ++i) {
            StackTraceElement stackTraceElement = elements[i];
            builder.append(stackTraceElement.toString()).append("\r\n");
        }

        builder.append("<<<<<<<<<<<<<<<<<<<<<<<<<<<<").append("\r\n");
        return builder.toString();
    }

    public static void w(String tag, Object... objs) {
        if (tag != null && objs != null) {
            android.util.Log.w(tag, " " + converArrayToString(tag, objs));
        }
    }

}
