/*
 * Converts between epoch milliseconds and formatted date strings, and builds localized
 * relative-time, call-duration and message-time labels for display. Each formatting method builds
 * a fresh SimpleDateFormat in the default time zone, stores it in the shared static field and
 * formats with it. The two relative-time methods reuse those helpers to compare calendar year and
 * date against the current clock. The parsing methods catch their failures and return either 0 or
 * the current time instead of throwing. Label text comes from string resources looked up through
 * the passed Context.
 */
package com.cyrovio.cloudcontacts.utils;

import android.content.Context;

import com.cyrovio.cloudcontacts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间工具类
 */
public class DateUtils {
	/**
	 * Shared by the formatting methods: each one reassigns it just before use, so it holds only
	 * whatever pattern the last call set.
	 */
	private static SimpleDateFormat format;
	private static final String TAG = DateUtils.class.getSimpleName();

	public static String millisecond2HHMM(long millisecond) {
		format = new SimpleDateFormat("HH:mm");
		return format.format(millisecond);
	}

	public static String millisecondToDateTime(long millisecond) {
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(millisecond);
	}
	
	public static String millisecondToDate(long millisecond) {
		format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(millisecond);
	}

	public static String millisecondToMonthDay(long millisecond) {
		format = new SimpleDateFormat("MM-dd");
		return format.format(millisecond);
	}
	public static String millisecondToDate23(long millisecond) {
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(millisecond);
	}
	
	public static String millisecondToCompactDateTime(long millisecond) {
		// "HH" is the 24-hour field (00-23), so 14:05:09 is written as ...140509.
		// dateToMillisecond parses with the same pattern.
		format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(millisecond);
	}

	public static String millisecondToDateTime3(long millisecond) {
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(millisecond);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss". The calendar starts at the current time and moves only when
	 * parsing succeeds, so a string that raises ParseException yields now rather than 0, unlike
	 * dateTimeToMillisecond.
	 */
	public static long dateTimeToMillisecondOrNow(String dateTime) {
		Calendar calendar = Calendar.getInstance();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = format.parse(dateTime);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			LogUtils.d(TAG, "时间转毫秒为错误");
		}
		LogUtils.d(TAG, "时间转化后的毫秒数为：" + calendar.getTimeInMillis());
		return calendar.getTimeInMillis();
	}

	/**
	 * 把日期格式的字符串（yyyyMMddHHmmss）转换为long类型
	 */
	public static long dateToMillisecond(String date) {
		// Stays 0 if parsing fails for any reason, so bad input returns the same value as the
		// epoch instant.
		long mills = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date d = sdf.parse(date);
			mills = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mills;
	}
	
	/**
	 * 把时间格式（yyyy-MM-dd HH:mm:ss）的字符串转换为long类型
	 */
	public static long dateTimeToMillisecond(String date) {
		// Uses the same pattern as dateTimeToMillisecondOrNow, but any failure returns 0 instead
		// of the current time.
		long mills = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = sdf.parse(date);
			mills = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mills;
	}

	public static String secondToDateTimeAll(long millisecond) {
		return null;
	}

	public static String millisecondToYear(long millisecond) {
		format = new SimpleDateFormat("yyyy");
		return format.format(millisecond);
	}

	/**
	 * A new calendar in the default time zone; the label methods read its year, month and day
	 * fields.
	 */
	public static Calendar getCalendar(long millions) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(millions);
		return calendar;
	}

	/**
	 * Builds a short relative label. A timestamp under an hour old gives "just" or N minutes ago.
	 * One under the "day" window gives a time-of-day label. Anything older gives month and day,
	 * with the year in front when it differs from the current year.
	 */
	public static String showTimeConversion(Context context, long time) {
		long nowTime = System.currentTimeMillis();
		long minute = 60 * 1000;
		long hour = minute * 60;
		// This "day" is 36 hours (3,600,000 × 36 = 129,600,000 ms), so the second tier covers
		// timestamps up to a day and a half old.
		long day = hour * 36;
		// Positive for past timestamps. A future timestamp makes it negative, so it always falls
		// into the first tier.
		long cha = (nowTime - time);
		StringBuffer timeBuffer = new StringBuffer();

		if (cha < hour) {
			// Integer division truncates toward zero: 150,000 ms gives 2, and anything from
			// -59,999 to 59,999 ms gives 0.
			long beforetime = (cha / minute);
			if (beforetime == 0 || (beforetime > 0 && beforetime < 1)) {
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_just));
			} else if (beforetime >= 1) {
				timeBuffer.append(beforetime);
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_minutes_ago));
			} else {

				// Reached only when beforetime is negative, that is, when the timestamp is at
				// least one minute in the future. It then shows the date in the same way as the
				// oldest tier.
				String year1 = DateUtils.millisecondToYear(time);
				String year2 = DateUtils.millisecondToYear(nowTime);
				Calendar calendar = DateUtils.getCalendar(time);
				if (year1.equals(year2)) {

					timeBuffer.append((calendar.get(Calendar.MONTH) + 1));
					timeBuffer.append(context.getResources().getString(
							R.string.mms_list_show_time_month));
					timeBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));

				} else {

					timeBuffer.append(calendar.get(Calendar.YEAR));
					timeBuffer.append(context.getResources().getString(
							R.string.mms_list_show_time_year));
					timeBuffer.append(calendar.get(Calendar.MONTH) + 1);
					timeBuffer.append(context.getResources().getString(
							R.string.mms_list_show_time_month));
					timeBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));

				}

			}
		} else if (cha < day) {
			String date1 = DateUtils.millisecondToDate(time);
			String date2 = DateUtils.millisecondToDate(nowTime);
			String date3 = DateUtils.millisecond2HHMM(time);

			// On the same calendar day, hours above 12 pick show_time2 and the rest pick
			// show_time1, so 13:05 gives show_time2 and 12:30 gives show_time1.
			if (date1.equals(date2)) {
				String[] dates = date3.split(":");
				int hs = Integer.valueOf(dates[0]);
				if (hs > 12) {
					timeBuffer
							.append(context.getResources().getString(
									R.string.mms_list_show_time2))
							.append(date3);
				} else {
					timeBuffer
							.append(context.getResources().getString(
									R.string.mms_list_show_time1))
							.append(date3);
				}

			} else {
				// Any earlier calendar day inside the 36-hour window gets the yesterday label.
				// When the window reaches back that far, this includes two days back: at 00:30, a
				// timestamp 35 hours old is labelled yesterday.
				timeBuffer.append(
						context.getResources().getString(
								R.string.mms_list_show_time_yesterday)).append(
						date3);
			}
		} else {
			String year1 = DateUtils.millisecondToYear(time);
			String year2 = DateUtils.millisecondToYear(nowTime);
			Calendar calendar = DateUtils.getCalendar(time);
			if (year1.equals(year2)) {

				timeBuffer.append((calendar.get(Calendar.MONTH) + 1));
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_month));
				timeBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				timeBuffer.append(calendar.get(Calendar.YEAR));
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_year));
				timeBuffer.append(calendar.get(Calendar.MONTH) + 1);
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_month));
				timeBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
			}

		}
		return timeBuffer.toString();
	}
	
	
	/**
	 * Uses the same tiers and thresholds as showTimeConversion. Its date labels add the time of
	 * day and, for other years, a two-digit year.
	 */
	public static String showTimeSingle(Context context, long time) {
		long nowTime = System.currentTimeMillis();
		long minute = 60 * 1000;
		long hour = minute * 60;
		long day = hour * 36;
		long cha = (nowTime - time);
		StringBuffer timeBuffer = new StringBuffer();

		if (cha < hour) {
			long beforetime = (cha / minute);
			if (beforetime == 0 || (beforetime > 0 && beforetime < 1)) {
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_just));
			} else if (beforetime >= 1) {
				timeBuffer.append(beforetime);
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_minutes_ago));
			} else {

				String year1 = DateUtils.millisecondToYear(time);
				String year2 = DateUtils.millisecondToYear(nowTime);
				String HHMM = DateUtils.millisecond2HHMM(time);
				Calendar calendar = DateUtils.getCalendar(time);
				if (year1.equals(year2)) {

					timeBuffer.append((calendar.get(Calendar.MONTH) + 1));
					timeBuffer.append(context.getResources().getString(
							R.string.mms_list_show_time_month2));
					timeBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
					timeBuffer.append(context.getResources().getString(
							R.string.mms_list_show_time_date));
					timeBuffer.append(HHMM);

				} else {

					// substring(2, 4) keeps the last two digits of a four-digit year. This
					// different-year form appends no time of day.
					String year = String.valueOf(calendar.get(Calendar.YEAR));
					String year3 = year.substring(2, 4);
					timeBuffer.append(year3);
					timeBuffer.append(context.getResources().getString(
							R.string.mms_list_show_time_year2));
					timeBuffer.append(calendar.get(Calendar.MONTH) + 1);
					timeBuffer.append(context.getResources().getString(
							R.string.mms_list_show_time_month2));
					timeBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
					timeBuffer.append(context.getResources().getString(
							R.string.mms_list_show_time_date));

				}

			}
		} else if (cha < day) {
			String date1 = DateUtils.millisecondToDate(time);
			String date2 = DateUtils.millisecondToDate(nowTime);
			String HHMM = DateUtils.millisecond2HHMM(time);

			if (date1.equals(date2)) {

				// Both same-day and earlier-day results here append the 24-hour "HH:mm" string
				// after the resource prefix.
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_dotay)).append(HHMM);

			} else {

				timeBuffer.append(
						context.getResources().getString(
								R.string.mms_list_show_time_yesterday)).append(
						HHMM);

			}
		} else {
			String year1 = DateUtils.millisecondToYear(time);
			String year2 = DateUtils.millisecondToYear(nowTime);
			Calendar calendar = DateUtils.getCalendar(time);
			String HHMM = DateUtils.millisecond2HHMM(time);
			if (year1.equals(year2)) {

				timeBuffer.append((calendar.get(Calendar.MONTH) + 1));
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_month2));
				timeBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_date));
				timeBuffer.append(HHMM);
			} else {
				
				String year = String.valueOf(calendar.get(Calendar.YEAR));
				String year3 = year.substring(2, 4);
				timeBuffer.append(year3);
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_year2));
				timeBuffer.append(calendar.get(Calendar.MONTH) + 1);
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_month2));
				timeBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
				timeBuffer.append(context.getResources().getString(
						R.string.mms_list_show_time_date));
			}

		}
		return timeBuffer.toString();
	}

	/**
	 * Formats a second count as seconds alone, minutes and seconds, or hours, minutes and seconds,
	 * joining the numbers with the dial_dialog unit strings. Negative input gives the literal 未知
	 * instead.
	 */
	public static String formatCallDuration(Context context,
			long seconds) {

		StringBuffer buffer = new StringBuffer();
		if (seconds < 0) {
			buffer.append("未知");
		} else {
			
			// s1 is whole minutes, f the leftover seconds, f1 whole hours and m the leftover
			// minutes. For example, 3725 s gives s1 = 62, f = 5, f1 = 1 and m = 2, which takes the
			// hours branch.
			long s1 = seconds / 60;
			long f = seconds % 60;
			long f1 = s1 / 60;
			long m = s1 % 60;

			// Under a minute, the raw seconds are shown: 45 gives dial_dialog19, 45,
			// dial_dialog21.
			if(s1 == 0){
				buffer.append(
						context.getResources().getString(
								R.string.dial_dialog19)).append(seconds)
						.append(
								context.getResources()
										.getString(R.string.dial_dialog21));
			}else if (s1 < 60) {
				// For example, 125 s gives s1 = 2 and f = 5, so no hour part appears.
				buffer.append(
						context.getResources().getString(
								R.string.dial_dialog19)).append(s1)
						.append(
								context.getResources()
										.getString(R.string.dial_dialog20))
						.append(f)
						.append(
								context.getResources().getString(
										R.string.dial_dialog21));
			} else if (s1 >= 60) {
				buffer.append(
						context.getResources().getString(
								R.string.dial_dialog19)).append(f1)
						.append(
								context.getResources().getString(
										R.string.dial_dialog22))
						.append(m)
						.append(
								context.getResources().getString(
										R.string.dial_dialog20))
						.append(f)
						.append(
								context.getResources().getString(
										R.string.dial_dialog21));
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Formats month, day, hour and minute in the default time zone, with month_text and day_text
	 * after the month and day numbers and a 24-hour clock.
	 */
	public static String getMessageDetailTime(Context context, long mills){

		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(mills);
		
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		int time = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		
		String s = month+context.getResources().getString(R.string.month_text)+day+context.getResources().getString(R.string.day_text)+" ";
		
		// Hour and minute are padded to two digits, so an hour of 9 and a minute of 5 become
		// 09:05.
		if(time < 10){
			s += "0"+time+":";
		}else{
			s += time+":";
		}
		
		if(min < 10){
			s += "0"+min;
		}else{
			s += min;
		}
		
		return s;
		
	}
}
