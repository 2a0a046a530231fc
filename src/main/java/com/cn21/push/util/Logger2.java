/*
 * Wraps android.util.Log with per-level switches taken from Constants and can mirror each message
 * to a text file on external storage. Each level method checks its switch and, when file output is
 * on, appends to the file first. It then returns Log's result, or 0 when the level is off. With
 * both Constants flags false, each level method logs nothing and returns 0.
 */
package com.cn21.push.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;

/**
 * @ClassName： Logger2（logcat日志管理类）
 */
public final class Logger2 {
    /**
     * Constants holds Boolean objects; these are unboxed into fixed booleans when this class
     * loads.
     */
    private static final boolean VERBOSE_ENABLED = Constants.DEBUG;
    private static final boolean DEBUG_ENABLED   = Constants.DEBUG;
    private static final boolean INFO_ENABLED    = Constants.DEBUG;
    private static final boolean ERROR_ENABLED   = Constants.DEBUG;
    private static final boolean WARN_ENABLED = Constants.DEBUG;
    private static final boolean WRITE_TO_FILE = Constants.DEBUG_TO_FILE;
    /**
     * File name in the external storage root that writeToFile appends to.
     */
    private static String LOG_FILE_NAME = "Cn21Push_v2.1_log.txt";

    /**
     * Verbose Log
     */
    public static int verbose(String tag, String msg) {
        if (VERBOSE_ENABLED) {
            if (WRITE_TO_FILE) {
                writeToFile(tag, msg);
            }
            return Log.v(tag, msg);
        }
        return 0;
    }

    /**
     * Get StackTrace as String
     * 
     * @param e
     *            Throwable
     * @return Stack Trace String
     */
    public static String getStackTrace(Throwable e) {
        // Returns the full trace text regardless of the level switches.
        return Log.getStackTraceString(e);
    }

    /**
     * Debug Log
     */
    public static int debug(String tag, String msg) {
        if (DEBUG_ENABLED) {
            if (WRITE_TO_FILE) {
                writeToFile(tag, msg);
            }
            return Log.d(tag, msg);
        }
        return 0;
    }

    /**
     * Info Log
     */
    public static int info(String tag, String msg) {
        if (INFO_ENABLED) {
            if (WRITE_TO_FILE) {
                writeToFile(tag, msg);
            }
            return Log.i(tag, msg);
        }
        return 0;
    }

    /**
     * error Log
     */
    public static int error(String tag, String msg) {
        if (ERROR_ENABLED) {
            if (WRITE_TO_FILE) {
                writeToFile(tag, msg);
            }
            return Log.e(tag, msg);
        }
        return 0;
    }

    /**
     * wtite log to a file
     */
    public static void writeToFile(String tag, String msg) {
        // When external storage is not mounted, the message is dropped without any error.
        String state = android.os.Environment.getExternalStorageState();
        if (!android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        File logFile = new File(android.os.Environment
                .getExternalStorageDirectory(), LOG_FILE_NAME);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // Opened in append mode and closed again for each message, so every call reopens the
            // file.
            BufferedWriter logWriter = new BufferedWriter(new FileWriter(logFile, true));
            Timestamp now = new Timestamp(System.currentTimeMillis());
            StringBuilder sb = new StringBuilder();
            // Each entry is one line in the form timestamp----tag----Thread(name , id)----message.
            sb.append(now.toString()).append("----").append(tag).append("----").append(
                    "Thread(" + Thread.currentThread().getName() + " , "
                            + Thread.currentThread().getId() + ")").append("----").append(msg).append(
                    "\n");
            logWriter.append(sb);
            logWriter.close();
        } catch (Exception e) {
            // I/O failures are swallowed here rather than passed to the caller.
            return;
        }
    }
}
