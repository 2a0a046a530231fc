package com.cn21.ued.apm.util;

public final class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String defaultIfEmpty(String s, String defaultValue) {
		return isEmpty(s) ? defaultValue : s;
	}

	/** The value's text, or the default when the value is null or empty. */
	public static String valueOrDefault(Object value, String defaultValue) {
		return value == null ? defaultValue : defaultIfEmpty(String.valueOf(value), defaultValue);
	}

	public static int parseInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
