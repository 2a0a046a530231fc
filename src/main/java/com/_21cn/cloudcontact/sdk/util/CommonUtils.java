/*
 * Static helpers for the contact SDK that work on phone numbers, SQL value lists, group names and
 * short strings. getPhoneLocation runs a number through normalizePhone, looks it up with the
 * number-location library and appends a label chosen by its first three digits. toSqlIdList and
 * toSqlStringList build parenthesized lists for SQL IN clauses, and joinNames comma-joins group
 * display names. The rest validate, capitalize, parse or shorten single strings. abbreviate reuses
 * isAlphabetic, and no method keeps state between calls.
 */
package com._21cn.cloudcontact.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import com._21cn.cloudcontact.sdk.model.Group;
import net.solradex.lib.numberlocation.GetLocationByNumber;

public class CommonUtils {
    
	/**
	 * Returns the looked-up region text followed by a label picked from the number's first three
	 * digits, or a fixed fallback label when the lookup throws or finds nothing.
	 */
	public static String getPhoneLocation(Context mContext, String number) {
		String address = "";
		// An empty or null number returns an empty string, not the fallback label, and skips the
		// lookup.
		if(TextUtils.isEmpty(number)) {
			return address;
		} else {
			number = normalizePhone(number);
		}
		try {
			// The lookup gets the normalized number, so spaces and the prefixes normalizePhone
			// strips do not reach the library.
			address = new GetLocationByNumber(mContext).getCallerInfo(number);
		}catch (Exception e) {
			e.printStackTrace();
			return "未知";
		}
		if(address == null || TextUtils.isEmpty(address)) {
			return "未知";
		}
		
		String position_str = "";
		if(!TextUtils.isEmpty(number)) {
			// Numbers still 10 characters or shorter after normalization get the region only; the
			// prefix test below needs at least 11.
			if(number.length() <= 10) {
				return address + position_str;
			}
			// The three-digit prefix picks one of three fixed labels from the lists below; a
			// prefix in none of them appends an empty string. Example: "+86 13812345678"
			// normalizes to "13812345678", prefix "138" is in the third list.
			String prefix = number.substring(0, 3);

			if("133".equals(prefix) || "153".equals(prefix) || "170".equals(prefix) 
				|| "177".equals(prefix) || "180".equals(prefix) || "181".equals(prefix) 
					|| "189".equals(prefix)) {
				position_str = "电信";
			}else if("130".equals(prefix) || "131".equals(prefix) || "132".equals(prefix) 
				|| "145".equals(prefix) || "155".equals(prefix) || "156".equals(prefix) 
					|| "185".equals(prefix) || "186".equals(prefix)) {
				position_str = "联通";
			}else if("134".equals(prefix) || "135".equals(prefix) || "136".equals(prefix) 
				|| "137".equals(prefix) || "138".equals(prefix) || "139".equals(prefix) 
					|| "147".equals(prefix) || "150".equals(prefix) || "151".equals(prefix) 
						|| "152".equals(prefix) || "157".equals(prefix) || "158".equals(prefix) 
							|| "159".equals(prefix) || "182".equals(prefix) || "183".equals(prefix) 
								|| "184".equals(prefix) || "187".equals(prefix) || "188".equals(prefix)) {
				position_str = "移动";
			} 
		}
		return address + position_str;
	}
    
    /**
     * Splits on single spaces, upper-cases each word's first char and lower-cases the rest, and
     * puts a space after every word, so "hello WORLD" becomes "Hello World " with a trailing
     * space; two spaces in a row yield an empty word and so an extra space.
     */
    public static String capitalizeWords(String str) {
        String[] words = str.split(" ");
        StringBuffer sb = new StringBuffer("");

        for (String word : words) {
            char[] chars = word.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (i == 0) {
                    chars[0] = Character.toUpperCase(chars[0]);
                } else {
                    chars[i] = Character.toLowerCase(chars[i]);
                }
            }
            sb.append(chars);
            sb.append(" ");
        }
        return sb.toString();
    }    

    /**
     * Builds "(1,2,3)" from [1, 2, 3]; a null or empty list gives "(-1)", so the result is never
     * empty parentheses.
     */
    public static String toSqlIdList(List<Long> list) {
        if (list == null || list.size() == 0) {
            return "(-1)";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i)).append(",");
        }
        String value = builder.toString();
        // The loop puts a comma after every element, so this strips the last one.
        if (value.endsWith(",")) {
            value = value.substring(0, value.length() - 1);
        }
        value += ")";
        return value;
    }

    /**
     * Comma-joins getDisplayName of each non-null group; null entries are skipped without leaving
     * an empty slot, and a list of only nulls gives "".
     */
    public static String joinNames(List<Group> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Group c = list.get(i);
            if (c != null) {
                builder.append(c.getDisplayName()).append(",");
            }
        }
        String value = builder.toString();
        if (value.endsWith(",")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Builds a parenthesized list of quoted strings such as "('a','b')"; a null element becomes
     * 'null' through String.valueOf, and a null or empty list gives "('-1')".
     */
    public static String toSqlStringList(List<String> list) {
        if (list == null || list.size() == 0) {
            return "('-1')";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < list.size(); i++) {
            // Single quotes are doubled so each value stays one SQL string literal.
            builder.append("'").append(String.valueOf(list.get(i)).replace("'", "''")).append("',");
        }
        String value = builder.toString();
        if (value.endsWith(",")) {
            value = value.substring(0, value.length() - 1);
        }
        value += ")";
        return value;
    }

    /**
     * The pattern uses "*", so an empty string counts as digits; a null argument throws from
     * matcher.
     */
    public static boolean isDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Accepts only ASCII letters over the whole string, since matches needs a full match; an empty
     * string returns true.
     */
    public static boolean isAlphabetic(String str) {
        Pattern pattern = Pattern.compile("^[a-zA-Z]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Any exception, including the one Pattern.matcher throws for null, is swallowed and the
     * method returns false.
     */
    public static boolean isEmail(String email) {
        boolean isEmail = false;
        try {
            String expr = "^([a-z0-9A-Z]+[_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            isEmail = Pattern.compile(expr).matcher(email).matches();
        } catch (Exception e) {
        }
        return isEmail;
    }

    /**
     * Removes spaces, then cuts known longer forms down to 11 characters; other lengths come back
     * unchanged apart from the spaces. Example: "+86 13812345678" becomes "+8613812345678" (14
     * chars, starts with "+86") and then "13812345678".
     */
    public static String normalizePhone(String number) {
        number = number.replaceAll(" ", "");
        // An 11-character number that does not start with "0" is kept as is.
        if (!(number.length() == 11 && !number.startsWith("0"))) {
            if (number.length() == 12 && number.startsWith("0")) {
                number = number.substring(1, 12) ;
            } else if (number.length() == 16) { 
                number = number.substring(5, 16) ;
            } else if (number.length() == 17) {
                number = number.substring(6, 17) ;
            } else if (number.length() == 14) {
                if (number.startsWith("+86")) {
                    number = number.substring(3, 14) ;
                }
            }
        }
        return number;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale and time zone and returns epoch
     * milliseconds.
     */
    public static long parseTimeMillis(String timeStr) {
        Calendar c = Calendar.getInstance();
        // On a ParseException the calendar keeps the current time from getInstance, so the result
        // is the time of the call.
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timeStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTimeInMillis();
    }
   
    /**
     * Shortens text for display: null or empty gives "", all-digit or all-ASCII-letter text is cut
     * to 16 chars plus "...", and any other text, such as mixed or CJK text, is cut to 8 chars
     * plus "...".
     */
    public static String abbreviate(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        } else {
            if(TextUtils.isDigitsOnly(value) || isAlphabetic(value)) {
                // Example: a 20-digit string becomes its first 16 digits plus "...", 19 chars in
                // all; a string of exactly 16 stays whole.
                if(value.length() > 16) 
                    value = value.substring(0, 16) + "...";
            }else{
                if(value.length() > 8)
                    value = value.substring(0, 8) + "...";
            }
        }
        return value;
    }
}
