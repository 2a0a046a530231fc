/*
 * Converts a string into T9 keypad digits, producing one output character for each input
 * character.
 */
package com.cyrovio.cloudcontacts.utils;

import android.text.TextUtils;

public class T9keyConverter {
	
	//将指定字符串按照T9九宫格转为数字
	public static String convert(String input) {
		// Both null and empty input give an empty string.
		if (input == null || TextUtils.isEmpty(input)) {
			return "";
		} else {
			// Lowercases first so uppercase letters map to the same keys.
			String temp = input.toLowerCase();
			String result = "";
			for (int i = 0; i < temp.length(); ++i) {
				result += convertLetterToNumber(temp.charAt(i));
			}
			return result;
		}
	}

	/**
	 * Letters and the digits 2–9 map to their key's digit, '0' and '1' are kept, and anything else
	 * becomes a space. For example, "Ab1!" becomes "221 ".
	 */
	private static String convertLetterToNumber(char l) {
		if (l == 'a' || l == 'b' || l == 'c' || l == '2') {
			return "2";
		} else if (l == 'd' || l == 'e' || l == 'f' || l == '3') {
			return "3";
		} else if (l == 'g' || l == 'h' || l == 'i' || l == '4') {
			return "4";
		} else if (l == 'j' || l == 'k' || l == 'l' || l == '5') {
			return "5";
		} else if (l == 'm' || l == 'n' || l == 'o' || l == '6') {
			return "6";
		} else if (l == 'p' || l == 'q' || l == 'r' || l == 's' || l == '7') {
			return "7";
		} else if (l == 't' || l == 'u' || l == 'v' || l == '8') {
			return "8";
		} else if (l == 'w' || l == 'x' || l == 'y' || l == 'z' || l == '9') {
			return "9";
		}
		return l == '1' || l == '0' ? new StringBuilder(String.valueOf(l)).toString() : " ";
	}
}
