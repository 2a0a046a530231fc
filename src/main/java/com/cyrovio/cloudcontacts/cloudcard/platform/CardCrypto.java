package com.cyrovio.cloudcontacts.cloudcard.platform;

/**
 * Hex text for the card cipher: keys are given as bytes and passed on as hex, cipher bytes are
 * carried as hex text.
 */
public class CardCrypto {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String getKey(byte[] key) {
		return toText(key);
	}

	public static String toText(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	public static byte[] toBytes(String hex) {
		int len = hex.length() / 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
