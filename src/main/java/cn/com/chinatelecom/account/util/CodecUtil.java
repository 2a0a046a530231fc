/*
 * Converts bytes to upper-case hex and back, and strings to UTF-8 bytes.
 */
package cn.com.chinatelecom.account.util;

import java.nio.charset.Charset;

public class CodecUtil {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// High nibble first. For example, byte 0xA5 (-91) gives 'A' and then '5'; the mask
			// undoes the sign extension of negative bytes.
			out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
		}
		return new String(out);
	}

	public static byte[] fromHex(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Parses each pair of hex digits; an odd final digit is not read.
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	public static byte[] toBytes(String s) {
		return s.getBytes(UTF8);
	}
}
