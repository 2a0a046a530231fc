package com._21cn.cloudcontact.sdk.util;

import android.content.Context;

/**
 * Character tests and pinyin for sorting and matching contact names.
 */
public class CharUtil {

	/**
	 * True for the letters a-z and A-Z, which index the contact list (anything else goes under
	 * "#").
	 */
	public static boolean isLetter(char chr) {
		// ASCII only: a full-width or accented letter returns false here.
		return (chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z');
	}

	/**
	 * True for letters (Chinese included) and digits.
	 */
	public static boolean isWordChar(char chr) {
		return Character.isLetterOrDigit(chr);
	}

	/**
	 * Pinyin of a Chinese character; any other character is returned as it is.
	 */
	public static String toPinyin(Context context, char chr) {
		return PinyinCodec.toPinyin(chr);
	}

	/**
	 * Gives the same result as toPinyin for every character.
	 */
	public static String getPinyin(Context context, char chr) {
		return PinyinCodec.toPinyin(chr);
	}
}
