package com._21cn.cloudcontact.sdk.util;

/**
 * Turns a contact name into its sort form: each Chinese character becomes its pinyin as a word
 * of its own ("张三abc" gives "zhang san abc"); null gives "".
 */
public class ContactNameFormatter {

	/**
	 * @param initialsOnly keep only the first letter of each pinyin word
	 */
	public static String format(String name, boolean initialsOnly) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char chr = name.charAt(i);
			if (Character.UnicodeScript.of(chr) == Character.UnicodeScript.HAN) {
				String pinyin = PinyinCodec.toPinyin(chr);
				// Separates this word from any text before it without doubling a space already
				// there.
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
					sb.append(' ');
				}
				// toPinyin never returns an empty string, so substring(0, 1) cannot fail.
				sb.append(initialsOnly ? pinyin.substring(0, 1) : pinyin).append(' ');
			} else {
				sb.append(chr);
			}
		}
		// Drops the space that a closing Han character leaves.
		return sb.toString().trim();
	}

	public static String formatName(String name, boolean initialsOnly) {
		return format(name, initialsOnly);
	}
}
