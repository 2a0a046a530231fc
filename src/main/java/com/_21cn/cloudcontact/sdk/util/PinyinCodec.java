package com._21cn.cloudcontact.sdk.util;

import android.icu.text.Transliterator;

/**
 * Pinyin (lower case, no tones) of Chinese characters, from the platform's Han-Latin
 * transliteration. Other characters stay as they are. For the dial pad's name search
 * (PinyinMatcher's keypad side) a text and an initial are coded as the keypad digits of their
 * letters.
 */
public class PinyinCodec {

	/** The keypad digit of each letter a-z. */
	private static final String KEYS = "22233344455566677778889999";

	private static Transliterator transliterator;

	private static synchronized Transliterator transliterator() {
		if (transliterator == null) {
			// Created once and shared under the lock. Han-Latin gives toned pinyin, Latin-ASCII
			// drops the tone marks, and Lower lowercases.
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return transliterator;
	}

	/**
	 * The keypad digits of the text's letters, a Chinese character spelt by its pinyin ("zhang"
	 * and "张" give "94264"); other characters are kept.
	 */
	public static String toPinyin(String text) {
		// Null in gives null out.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			for (char c : toPinyin(text.charAt(i)).toCharArray()) {
				sb.append(keyOf(c));
			}
		}
		return sb.toString();
	}

	public static String toPinyin(char chr) {
		if (Character.UnicodeScript.of(chr) != Character.UnicodeScript.HAN) {
			return String.valueOf(chr);
		}
		// trim drops surrounding spaces. An empty result falls back to the character itself, so
		// callers never get an empty string.
		String pinyin = transliterator().transliterate(String.valueOf(chr)).trim();
		return pinyin.length() == 0 ? String.valueOf(chr) : pinyin;
	}

	/**
	 * The keypad digit of the first letter of the character's pinyin, or the character itself.
	 */
	public static char initialOf(char chr) {
		// charAt(0) is safe, since toPinyin never returns an empty string.
		return keyOf(toPinyin(chr).charAt(0));
	}

	private static char keyOf(char chr) {
		char lower = Character.toLowerCase(chr);
		// Upper case is lowered first, so lower - 'a' indexes KEYS in 0..25; digits and other
		// characters pass through.
		return lower >= 'a' && lower <= 'z' ? KEYS.charAt(lower - 'a') : chr;
	}
}
