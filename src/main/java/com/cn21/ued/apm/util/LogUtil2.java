/*
 * Logs errors only while the public DEBUG switch is on; a null message is logged as the text null.
 */
package com.cn21.ued.apm.util;

import android.util.Log;

public final class LogUtil2 {
	public static boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}
}
