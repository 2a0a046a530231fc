/*
 * XXTEA encryption of strings and bytes: data is packed into little-endian ints, enciphered with a
 * key cut or zero-padded to 16 bytes, and unpacked again. encrypt turns the text into UTF-8 and
 * hands the cipher bytes to Base642.encodeToString, while decrypt reads Base64 input. Before
 * enciphering, the plain byte length is appended as a last int. Decryption checks that length and
 * returns null when it cannot fit the recovered data.
 */
package com.cn21.push.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA加解密，密文以Base64字符串保存/传输
 */
public class CryptoUtils {
	private static final int DELTA = 0x9E3779B9;

	public static String encrypt(String data, String key) {
		return Base642.encodeToString(encryptBytes(data.getBytes(StandardCharsets.UTF_8),
				key.getBytes(StandardCharsets.UTF_8)));
	}

	/** 密文与密钥不符时返回null */
	public static String decrypt(String data, String key) {
		byte[] plain = decryptBytes(Base64.decode(data, Base64.DEFAULT),
				key.getBytes(StandardCharsets.UTF_8));
		return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
	}

	public static byte[] encryptBytes(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		return toBytes(encrypt(toInts(data, true), toInts(fixKey(key), false)), false);
	}

	public static byte[] decryptBytes(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		return toBytes(decrypt(toInts(data, false), toInts(fixKey(key), false)), true);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		// Round count q = 6 + 52/(n+1): 8 plain bytes give 3 ints, so n = 2 and there are 23
		// rounds.
		int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	private static int[] decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		int z, y = v[0], sum, e, p, q = 6 + 52 / (n + 1);
		// Starts from the sum encryption ended on, q times DELTA with int wraparound, and
		// subtracts DELTA each round until it is back to 0.
		sum = q * DELTA;
		while (sum != 0) {
			e = sum >>> 2 & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum -= DELTA;
		}
		return v;
	}

	private static byte[] fixKey(byte[] key) {
		byte[] fixed = new byte[16];
		System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
		return fixed;
	}

	private static int[] toInts(byte[] data, boolean withLength) {
		int n = (data.length & 3) == 0 ? (data.length >>> 2) : ((data.length >>> 2) + 1);
		int[] result = new int[withLength ? n + 1 : n];
		if (withLength) {
			result[n] = data.length;
		}
		for (int i = 0; i < data.length; i++) {
			// Byte i goes into int i/4 at bit 8*(i%4), so bytes 01 02 pack as 0x0201.
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toBytes(int[] data, boolean withLength) {
		int n = data.length << 2;
		if (withLength) {
			int m = data[data.length - 1];
			n -= 4;
			// The stored length must fit the last word: 12 cipher bytes leave n = 8, so only 5 to
			// 8 is accepted and anything else gives null.
			if (m < n - 3 || m > n) {
				return null;
			}
			n = m;
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}
}
