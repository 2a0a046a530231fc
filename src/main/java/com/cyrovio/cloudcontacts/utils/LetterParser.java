package com.cyrovio.cloudcontacts.utils;

/**
 * Spelling of names for the index letter and sorting: each Chinese character is replaced by its
 * pinyin (PinyinUtils); other characters stay as they are.
 */
public class LetterParser {

	/** The upper-case initial of the first character of the text, or '#' when it has none. */
	public char getFirstAlpha(String text) {
		if (text == null || text.length() == 0) {
			return '#';
		}
		char ch = text.charAt(0);
		if (!MiscUtils.isAlpha(ch)) {
			String pinyin = PinyinUtils.getInstance().getPinyin(ch);
			if (pinyin == null || pinyin.length() == 0 || !MiscUtils.isAlpha(pinyin.charAt(0))) {
				return '#';
			}
			ch = pinyin.charAt(0);
		}
		return Character.toUpperCase(ch);
	}

	/**
	 * The spelling of the name, one part per character joined by '-': the whole pinyin of each
	 * Chinese character, or only its initial when {@code initialsOnly}.
	 */
	public static String getSpell(String name, boolean initialsOnly) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			String part = MiscUtils.isAlphaNum(ch) ? null : PinyinUtils.getInstance().getPinyin(ch);
			if (part == null || part.length() == 0) {
				part = String.valueOf(ch);
			} else if (initialsOnly) {
				part = part.substring(0, 1);
			}
			if (sb.length() > 0) {
				sb.append('-');
			}
			sb.append(part);
		}
		return sb.toString();
	}
}
