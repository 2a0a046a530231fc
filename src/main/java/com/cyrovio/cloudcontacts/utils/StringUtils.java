package com.cyrovio.cloudcontacts.utils;

/** Small string helpers. */
public class StringUtils {

	/** The text with its first character in upper case. */
	public static String toUpperCaseFirstOne(String s) {
		if (s == null || s.length() == 0 || Character.isUpperCase(s.charAt(0))) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
