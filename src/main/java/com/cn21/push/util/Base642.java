package com.cn21.push.util;

import java.util.Arrays;

/**
 * Standard Base64 encoder with '=' padding and optional CRLF line breaks every 76 chars.
 */
public class Base642 {
	private static final char[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private static final int[] DECODE_TABLE = new int[256];

	static {
		Arrays.fill(DECODE_TABLE, -1);
		for (int i = 0, iS = ENCODE_TABLE.length; i < iS; i++)
			DECODE_TABLE[ENCODE_TABLE[i]] = i;
		// '=' decodes as 0 so padded input maps to zero bits.
		DECODE_TABLE['='] = 0;
	}

	public static String encodeToString(byte[] sArr) {
		return new String(encode(sArr, false));
	}

	public static char[] encode(byte[] sArr, boolean lineSep) {
		int sLen = sArr != null ? sArr.length : 0;
		if (sLen == 0) {
			return new char[0];
		}

		int eLen = (sLen / 3) * 3; // Length of even 24-bits.
		// Output chars are 4 per started 3-byte group, e.g. 5 bytes give 8 chars.
		int cCnt = ((sLen - 1) / 3 + 1) << 2;
		int dLen = cCnt
				+ (lineSep ? (cCnt - 1) / 76 << 1 : 0);
		char[] dArr = new char[dLen];

		for (int s = 0, d = 0, cc = 0; s < eLen;) {
			// Copy next three bytes into lower 24 bits
			// of int, paying attension to sign.
			int i = (sArr[s++] & 0xff) << 16 | (sArr[s++] & 0xff) << 8
					| sArr[s++] & 0xff;

			// Encode the int into four chars
			dArr[d++] = ENCODE_TABLE[(i >>> 18) & 0x3f];
			dArr[d++] = ENCODE_TABLE[(i >>> 12) & 0x3f];
			dArr[d++] = ENCODE_TABLE[(i >>> 6) & 0x3f];
			dArr[d++] = ENCODE_TABLE[i & 0x3f];

			// Add optional line separator
			if (lineSep && ++cc == 19 && d < dLen - 2) {
				dArr[d++] = '\r';
				dArr[d++] = '\n';
				cc = 0;
			}
		}

		// Pad and encode last bits if source isn't an even 24 bits.
		int left = sLen - eLen; // 0 - 2.
		// One leftover byte yields two chars plus "==", two leftover bytes yield three chars plus
		// "=".
		if (left > 0) {
			// Prepare the int
			int i = ((sArr[eLen] & 0xff) << 10)
					| (left == 2 ? ((sArr[sLen - 1] & 0xff) << 2) : 0);

			// Set last four chars
			dArr[dLen - 4] = ENCODE_TABLE[i >> 12];
			dArr[dLen - 3] = ENCODE_TABLE[(i >>> 6) & 0x3f];
			dArr[dLen - 2] = left == 2 ? ENCODE_TABLE[i & 0x3f] : '=';
			dArr[dLen - 1] = '=';
		}
		return dArr;
	}
}
