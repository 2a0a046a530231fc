package com._21cn.cab.ab.vcard.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 date formatting and parsing for vCard date values.
 */
public class ISOUtils {

	public enum ISOFormat {
		ISO8601_DATE_BASIC("yyyyMMdd", false),
		ISO8601_DATE_EXTENDED("yyyy-MM-dd", false),
		ISO8601_UTC_TIME_BASIC("yyyyMMdd'T'HHmmss'Z'", true),
		ISO8601_UTC_TIME_EXTENDED("yyyy-MM-dd'T'HH:mm:ss'Z'", true);

		private final String pattern;
		private final boolean utc;

		private ISOFormat(String pattern, boolean utc) {
			this.pattern = pattern;
			this.utc = utc;
		}
	}

	/**
	 * Formats the calendar's time: dates in the calendar's own zone, UTC times in UTC.
	 */
	public static String formatISO8601Date(Calendar cal, ISOFormat format) {
		SimpleDateFormat fmt = new SimpleDateFormat(format.pattern, Locale.US);
		// Date-only formats use the calendar's zone, so the written day is the calendar's local
		// day, not the UTC day.
		fmt.setTimeZone(format.utc ? TimeZone.getTimeZone("UTC") : cal.getTimeZone());
		return fmt.format(cal.getTime());
	}

	/**
	 * Parses any of the ISO formats above; returns null for empty or other text.
	 */
	public static Date parseISO8601Date(String text) {
		if (VCardUtils.isEmpty(text)) {
			return null;
		}
		String s = text.trim();
		// Date-only formats are tried first. The round-trip check below stops them from taking a
		// value that has a time.
		for (ISOFormat format : ISOFormat.values()) {
			// A new SimpleDateFormat per try, since one instance must not be shared across
			// threads.
			SimpleDateFormat fmt = new SimpleDateFormat(format.pattern, Locale.US);
			fmt.setLenient(false);
			// Date-only formats parse in the JVM default zone.
			if (format.utc) {
				fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			try {
				Date date = fmt.parse(s);
				// parse ignores trailing text and accepts unpadded fields. For example,
				// "1996-04-15T10:00:00Z" parses as yyyy-MM-dd but formats back to "1996-04-15", so
				// the next format is tried.
				if (fmt.format(date).equals(s)) {
					return date;
				}
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}
}
