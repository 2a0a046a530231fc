/*
 * Encrypts and decrypts byte arrays and strings with the XXTEA block cipher over little-endian
 * 32-bit words. The string methods turn text into bytes with the given charset and turn key text
 * into bytes through CardCrypto, then call encrypt or decrypt. encrypt appends the plaintext byte
 * count as an extra word before enciphering. decrypt reads that word back to trim the padding, so
 * it only works on encrypt's output passed back unchanged.
 */
package com.cyrovio.cloudcontacts.cloudcard.platform;

import java.io.UnsupportedEncodingException;

public class CloudCardCipher {

	public static String encryptString(String from, String charset,
			String theKey) throws UnsupportedEncodingException {
		if (from == null || charset == null || theKey == null) {
			return null;
		}
		byte[] fromBytes = from.getBytes(charset);
		byte[] keyBytes = CardCrypto.toBytes(theKey);
		byte[] toBytes = encrypt(fromBytes, keyBytes);
		return CardCrypto.toText(toBytes);
	}

	public static byte[] encrypt(byte[] from, byte[] theKey) {
		if (from == null || from.length == 0 || theKey == null) {
			return null;
		}

		int[] fromInts = toInts(from, true);
		int[] keyInts = toInts(theKey, false);
		int[] toInts = encipher(fromInts, keyInts);

		return toBytes(toInts, false);
	}

	/**
	 * With removeLength, the last word holds the original byte count. A count of zero or less, or
	 * one beyond the word data, gives null, so a wrong key or damaged input can end as null here.
	 */
	private static byte[] toBytes(int[] from, boolean removeLength) {
		int len = from.length << 2;
		if (removeLength) {
			len = from[from.length - 1];
			if (len > (from.length << 2) || len <= 0) {
				return null;
			}
		}
		byte[] to = new byte[len];
		for (int i = 0; i < to.length; i++) {
			to[i] = (byte) ((from[i >>> 2] >>> ((i & 0x03) << 3)) & 0xff);
		}
		return to;
	}

	private static int[] toInts(byte[] from, boolean appendLength) {
		int[] to;
		// Rounds the word count up: 5 bytes give 2 words, 8 bytes give 2.
		int len = (from.length & 0x03) == 0 ? from.length >>> 2 : (from.length >>> 2) + 1;
		if (appendLength) {
			to = new int[len + 1];
			to[len] = from.length;
		} else {
			to = new int[len];
		}
		for (int i = 0; i < from.length; i++) {
			// Byte i goes into word i/4 at bit offset 8*(i%4), so bytes 0 to 3 form word 0 in
			// little-endian order.
			to[i >>> 2] |= ((from[i] & 0xff) << ((i & 0x03) << 3));
		}
		return to;
	}

	private static int[] encipher(int[] v, int[] k) {
		int z = v[v.length - 1], y = v[0], sum = 0, e;
		int n = (v.length - 1);
		// A single word has no neighbour to mix with, so it comes back unchanged. encrypt always
		// passes at least two words because of the appended length word.
		if (n < 1) {
			return v;
		}
		// Shorter keys are zero-padded to four words. Words past the fourth are never read, since
		// the index p&3^e stays within 0 to 3.
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		int DELTA = 0x9e3779b9;
		// The round count falls as the block grows: 2 words give 6+52/2=32 rounds, and 14 words
		// give 9.
		int q = 6 + 52 / (n + 1);
		for (; q-- > 0;) {
			sum = sum + DELTA;
			e = (sum >>> 2) & 3;
			int p;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			y = v[0];
			z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}
		return v;
	}
	
	public static String decryptString(String from, String charset, String theKey) throws UnsupportedEncodingException {
		if (from == null || charset == null || theKey == null) {
			return null;
		}
		byte[] fromBytes = CardCrypto.toBytes(from);
		byte[] keyBytes = CardCrypto.toBytes(theKey);
		byte[] byteResult = decrypt(fromBytes, keyBytes);
		String result = null;
		if (byteResult != null) {
			result = new String(byteResult, charset);
		}
		return result;
	}
	
	public static byte[] decrypt(byte[] from, byte[] theKey) {
		if (from == null || from.length == 0 || theKey == null) {
			return null;
		}
		return toBytes(decipher(toInts(from, false), toInts(theKey, false)), true);
	}
	
	private static int[] decipher(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		int z = v[n], y = v[0], sum, e, DELTA = 0x9e3779b9;
		int q = 6 + 52 / (n + 1);
		// Starts sum at the final encryption value and steps it back, undoing rounds in reverse
		// order. q*DELTA wraps the same way as the repeated additions, so the loop stops after
		// exactly q rounds.
		for (sum = q * DELTA; sum != 0; sum -= DELTA) {
			e = (sum >>> 2) & 3;
			int p;
			// Walks the words from last to first, subtracting the value encipher added, with each
			// neighbour in the same state encipher saw.
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			z = v[n];
			y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}
		return v;
	}

}
