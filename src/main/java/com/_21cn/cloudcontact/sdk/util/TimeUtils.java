package com._21cn.cloudcontact.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Message times as the server takes them ("yyyy-MM-dd HH:mm:ss", local time); read back with
 * CommonUtils.parseTimeMillis.
 */
public class TimeUtils {

	public static String formatTime(long timeMillis) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(timeMillis);
	}
}
