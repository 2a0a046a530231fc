/*
 * Logging wrappers that write only while Constants.DEBUG is true; String.valueOf turns a null
 * message into "null" before it reaches Log.
 */
package net.solradex.lib.utils;

import android.util.Log;

import net.solradex.lib.Constants;

/**
 * The library's log helper: writes through android.util.Log while Constants.DEBUG is on.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (Constants.DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (Constants.DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (Constants.DEBUG)
			Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (Constants.DEBUG)
			Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		if (Constants.DEBUG)
			Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (Constants.DEBUG)
			Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * An alias for the info level.
	 */
	public static void log(String tag, String msg) {
		i(tag, msg);
	}
}
