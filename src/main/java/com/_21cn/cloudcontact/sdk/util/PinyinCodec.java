package com._21cn.cloudcontact.sdk.util;

import android.icu.text.Transliterator;

/**
 * Pinyin (lower case, no tones) of Chinese characters, from the platform's Han-Latin
 * transliteration. Other characters stay as they are.
 */
public class PinyinCodec {

	private static Transliterator transliterator;

	private static synchronized Transliterator transliterator() {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return transliterator;
	}

	/**
	 * The pinyin of each Chinese character of the text, one after the other ("张三" gives
	 * "zhangsan"); other characters are kept.
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(toPinyin(text.charAt(i)));
		}
		return sb.toString();
	}

	public static String toPinyin(char chr) {
		if (Character.UnicodeScript.of(chr) != Character.UnicodeScript.HAN) {
			return String.valueOf(chr);
		}
		String pinyin = transliterator().transliterate(String.valueOf(chr)).trim();
		return pinyin.length() == 0 ? String.valueOf(chr) : pinyin;
	}

	/**
	 * First letter of the character's pinyin, or the character itself.
	 */
	public static char initialOf(char chr) {
		return toPinyin(chr).charAt(0);
	}
}
