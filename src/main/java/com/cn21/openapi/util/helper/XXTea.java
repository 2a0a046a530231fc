/*
 * Converts text to little-endian 32-bit words, runs the XXTEA rounds and converts back to bytes.
 * encrypt appends the byte count as an extra word before the rounds. decrypt reads that last word
 * back to cut off the padding and rejects counts outside the data. Keys longer than 16 bytes are
 * cut to 16.
 */
package com.cn21.openapi.util.helper;

/**
 * XXTEA block encryption of request parameters: the text's bytes, with their length appended,
 * are encrypted under the 128-bit key given as hex (shorter keys are zero-padded) and returned
 * as upper-case hex; decrypt reverses it.
 */
public class XXTea {
	private static final int DELTA = 0x9E3779B9;

	public static String encrypt(String plainText, String charset, String hexKey) throws Exception {
		byte[] key = new byte[16];
		byte[] given = StringUtil.hex2Bytes(hexKey);
		System.arraycopy(given, 0, key, 0, Math.min(16, given.length));
		byte[] data = plainText.getBytes(charset);
		return ByteFormat.bytesToHexString(toByteArray(encrypt(toIntArray(data, true),
				toIntArray(key, false))));
	}

	public static String decrypt(String hexCipher, String charset, String hexKey) throws Exception {
		byte[] key = new byte[16];
		byte[] given = StringUtil.hex2Bytes(hexKey);
		System.arraycopy(given, 0, key, 0, Math.min(16, given.length));
		int[] v = decrypt(toIntArray(StringUtil.hex2Bytes(hexCipher), false), toIntArray(key, false));
		// This last word is the byte count that encrypt appended. For example, 5 bytes of text
		// take 2 data words plus 1 length word, which is 12 bytes after decryption, so a length of
		// 5 passes the check 5 <= 12 - 4.
		int length = v[v.length - 1];
		byte[] data = toByteArray(v);
		if (length < 0 || length > data.length - 4) {
			throw new IllegalArgumentException("not an XXTEA cipher text under this key");
		}
		return new String(data, 0, length, charset);
	}

	private static int[] decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		// Fewer than two words are returned as they are.
		if (n < 1) {
			return v;
		}
		int z, y = v[0], sum, e;
		// The round count is 6 + 52/(words), so 3 words give 6 + 17 = 23 rounds. sum starts at 23
		// * DELTA and counts down to 0 through int wraparound.
		int p, q = 6 + 52 / (n + 1);
		sum = q * DELTA;
		while (sum != 0) {
			e = sum >>> 2 & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			z = v[n];
			y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			sum -= DELTA;
		}
		return v;
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		int z = v[n], y, sum = 0, e;
		int p, q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			y = v[0];
			z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}
		return v;
	}

	private static int[] toIntArray(byte[] data, boolean includeLength) {
		// Rounds the byte count up to whole words, so 5 bytes give 2 words.
		int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		for (int i = 0; i < data.length; i++) {
			// Byte i goes to word i/4 at bit 8*(i%4), which is little-endian order.
			result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toByteArray(int[] data) {
		int n = data.length << 2;
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			// Inverse of the packing in toIntArray. Every word yields all 4 bytes, so any padding
			// stays in the output.
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3) & 0xff);
		}
		return result;
	}
}
