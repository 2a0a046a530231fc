package com.cyrovio.cloudcontacts.utils;

import android.util.Log;

import com.cyrovio.cloudcontacts.Constants;

/**
 * The app's log: writes to the Android log while Constants.DEBUG is on.
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (Constants.DEBUG) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
