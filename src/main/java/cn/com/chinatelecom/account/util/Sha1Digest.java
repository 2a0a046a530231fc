/*
 * Computes SHA-1 digests and HMAC-SHA1 tags in plain Java, and encodes bytes as uppercase hex.
 * digest pads the input, loads each 64-byte block as 16 big-endian words into messageSchedule, and
 * processBlock expands and folds them into hashState, which digest then writes out as 20 bytes.
 * Calls on one instance share these arrays, so they must not overlap. hmacSha1 runs two digests
 * one after the other on a single instance.
 */
package cn.com.chinatelecom.account.util;

import android.text.TextUtils;
import android.util.Log;

public class Sha1Digest {
	private final int[] initialHash = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0 };
	private int[] hashState = new int[5];
	private int[] messageSchedule = new int[80];

	/**
	 * Valid for b from 1 to 31; the unsigned shift keeps sign bits from filling in, so
	 * rotateLeft(0x80000001, 1) gives 0x00000003.
	 */
	private int rotateLeft(int n, int b) {

		return (n << b) | (n >>> (32 - b));
	}

	private int ch(int x, int y, int z) {
		return (x & y) | ((~x) & z);
	}

	private int parity(int x, int y, int z) {
		return x ^ y ^ z;
	}

	private int maj(int x, int y, int z) {
		return (x & y) | (x & z) | (y & z);
	}

	/**
	 * Compresses the 16 words in messageSchedule into hashState, then clears
	 * messageSchedule.
	 */
	private void processBlock() {

		// Each extra word is the XOR of four earlier words rotated left by one, so words 0 to 15
		// must be loaded before this call.
		for (int i = 16; i <= 79; i++) {
			messageSchedule[i] = rotateLeft(messageSchedule[i - 3] ^ messageSchedule[i - 8] ^ messageSchedule[i - 14]
					^ messageSchedule[i - 16], 1);
		}

		int[] a = new int[5];
		for (int i = 0; i < a.length; i++) {
			a[i] = hashState[i];
		}

		int t;
		// Four groups of 20 steps each use their own mixing function and constant; every step
		// shifts the five working words down one place.
		for (int i = 0; i <= 19; i++) {
			t = rotateLeft(a[0], 5) + ch(a[1], a[2], a[3]) + a[4] + messageSchedule[i] + 1518500249;
			a[4] = a[3];
			a[3] = a[2];
			a[2] = rotateLeft(a[1], 30);
			a[1] = a[0];
			a[0] = t;
		}
		for (int i = 20; i <= 39; i++) {
			t = rotateLeft(a[0], 5) + parity(a[1], a[2], a[3]) + a[4] + messageSchedule[i] + 1859775393;
			a[4] = a[3];
			a[3] = a[2];
			a[2] = rotateLeft(a[1], 30);
			a[1] = a[0];
			a[0] = t;
		}
		for (int i = 40; i <= 59; i++) {
			t = rotateLeft(a[0], 5) + maj(a[1], a[2], a[3]) + a[4] + messageSchedule[i] - 1894007588;
			a[4] = a[3];
			a[3] = a[2];
			a[2] = rotateLeft(a[1], 30);
			a[1] = a[0];
			a[0] = t;
		}
		for (int i = 60; i <= 79; i++) {
			t = rotateLeft(a[0], 5) + parity(a[1], a[2], a[3]) + a[4] + messageSchedule[i] - 899497514;
			a[4] = a[3];
			a[3] = a[2];
			a[2] = rotateLeft(a[1], 30);
			a[1] = a[0];
			a[0] = t;
		}

		// The additions wrap modulo 2^32, as Java int arithmetic does.
		for (int i = 0; i < a.length; i++) {
			hashState[i] = hashState[i] + a[i];
		}

		// Clearing here leaves no words of this block in the schedule for the next call.
		for (int i = 0; i < messageSchedule.length; i++) {
			messageSchedule[i] = 0;
		}
	}

	/**
	 * Reads a big-endian int at offset.
	 */
	private int bytesToInt(byte[] bytes, int offset) {
		int result = (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8
				| bytes[offset + 3] & 0xFF;
		return result;
	}

	private void intToBytes(int i, byte[] output, int offset) {
		output[offset] = (byte) (i >>> 24);
		output[offset + 1] = (byte) (i >>> 16);
		output[offset + 2] = (byte) (i >>> 8);
		output[offset + 3] = (byte) (i);
	}

	/**
	 * Appends 0x80, zero bytes and the big-endian 64-bit bit length.
	 */
	private byte[] pad(byte[] message) {
		byte[] tmp;
		int len = message.length;
		int expectedLen;
		int zeroPadNb;
		long lenInBits;
		int index;

		// The total grows to the next multiple of 64 that fits the 0x80 byte and the 8 length
		// bytes: 3 bytes become 64 with 52 zero bytes, and 60 bytes become 128 with 59 zero bytes.
		if ((len % 64) < 56) {
			expectedLen = len - (len % 64) + 64;
			zeroPadNb = 55 - (len % 64);
		} else if ((len % 64) == 56) {
			expectedLen = len + 8 + 64;
			zeroPadNb = 63;
		} else {
			expectedLen = len + 64 - (len % 64) + 64;
			zeroPadNb = 63 - (len % 64) + 56;
		}

		tmp = new byte[expectedLen];
		System.arraycopy(message, 0, tmp, 0, len);
		index = len;
		tmp[index++] = (byte) 0x80;

		for (int i = 0; i < zeroPadNb; i++) {
			tmp[index++] = 0x0;
		}

		// The long multiply avoids int overflow for inputs of 2^28 bytes or more.
		lenInBits = len * 8L;

		tmp[index++] = (byte) (lenInBits >> 56);
		tmp[index++] = (byte) ((lenInBits >> 48) & 0xFF);
		tmp[index++] = (byte) ((lenInBits >> 40) & 0xFF);
		tmp[index++] = (byte) ((lenInBits >> 32) & 0xFF);
		tmp[index++] = (byte) ((lenInBits >> 24) & 0xFF);
		tmp[index++] = (byte) ((lenInBits >> 16) & 0xFF);
		tmp[index++] = (byte) ((lenInBits >> 8) & 0xFF);
		tmp[index] = (byte) (lenInBits & 0xFF);

		return tmp;
	}

	/**
	 * Hashes message into hashState and returns the digest length in bytes.
	 */
	private int hash(byte[] message) {

		// Resetting hashState here lets one instance hash several messages in turn.
		System.arraycopy(initialHash, 0, hashState, 0, initialHash.length);

		byte[] tmp = pad(message);

		int chunkNb = tmp.length / 64;

		for (int i = 0; i < chunkNb; i++) {
			for (int j = 0; j < 16; j++) {
				messageSchedule[j] = bytesToInt(tmp, i * 64 + j * 4);
			}
			processBlock();
		}
		return initialHash.length * 4;

	}

	/**
	 * SHA-1 digest of bytes.
	 */
	public byte[] digest(byte[] bytes) {

		hash(bytes);
		byte[] tmp = new byte[this.initialHash.length * 4];

		for (int i = 0; i < this.hashState.length; i++) {
			intToBytes(hashState[i], tmp, i * 4);
		}

		return tmp;

	}

	/**
	 * HMAC-SHA1 of text with key; null if the key is empty.
	 */
	public static byte[] hmacSha1(String text, String key) {
		if (TextUtils.isEmpty(key)) {
			Log.d("HMAC_SHA1", "when getHmacSHA1,the key is null");
			return null;
		}

		int blockLenBytes = 64;
		byte[] ipad = new byte[blockLenBytes];
		byte[] opad = new byte[blockLenBytes];
		byte[] k = new byte[blockLenBytes];
		int len = key.length();
		Sha1Digest sha1 = new Sha1Digest();
		byte[] digest;
		// Keys longer than 64 characters are first reduced to their 20-byte digest; either way,
		// the rest of k stays zero.
		if (key.length() > blockLenBytes) {

			digest = sha1.digest(key.getBytes());

			len = digest.length;

			for (int i = 0; i < len; i++) {
				k[i] = digest[i];
			}
		} else {
			byte[] bytes = key.getBytes();
			for (int i = 0; i < bytes.length; i++) {
				k[i] = bytes[i];
			}
		}

		for (int i = len; i < blockLenBytes; i++) {
			k[i] = 0x0;
		}

		// The inner and outer pads are the key XORed with 0x36 and 0x5c; the result is digest(opad
		// + digest(ipad + text)).
		for (int i = 0; i < blockLenBytes; i++) {
			ipad[i] = (byte) (k[i] ^ 0x36);
			opad[i] = (byte) (k[i] ^ 0x5c);
		}

		byte[] h1 = concat(ipad, text.getBytes());
		h1 = sha1.digest(h1);

		h1 = concat(opad, h1);
		h1 = sha1.digest(h1);

		return h1;
	}

	private static byte[] concat(byte[] m, byte[] n) {
		byte[] ret = new byte[m.length + n.length];
		int index = 0;

		for (int i = 0; i < m.length; i++) {
			ret[index++] = m[i];
		}

		for (int i = 0; i < n.length; i++) {
			ret[index + i] = n[i];
		}

		return ret;
	}

	/**
	 * Each byte becomes two uppercase hex digits, with a leading zero below 0x10, so {0x0A, 0xFF}
	 * gives "0AFF"; null or empty input gives null.
	 */
	public static String toHex(byte[] bs) {
		StringBuilder sb = new StringBuilder("");
		if (bs == null || bs.length <= 0) {
			return null;
		}
		for (int i = 0; i < bs.length; i++) {
			int v = bs[i] & 0xFF;
			String hv = Integer.toHexString(v);
			hv = hv.toUpperCase();
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString();
	}
}
