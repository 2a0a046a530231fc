package com.cyrovio.cloudcontacts.utils;

import com._21cn.cloudcontact.sdk.util.PinyinCodec;

/**
 * Pinyin of a Chinese character (lower case, no tone marks), from the SDK's PinyinCodec; null for
 * a character that has no reading.
 */
public class PinyinUtils {

	private static final PinyinUtils instance = new PinyinUtils();

	public static PinyinUtils getInstance() {
		return instance;
	}

	public String getPinyin(char ch) {
		String pinyin = PinyinCodec.toPinyin(ch);
		return pinyin == null || pinyin.equals(String.valueOf(ch)) ? null : pinyin;
	}
}
