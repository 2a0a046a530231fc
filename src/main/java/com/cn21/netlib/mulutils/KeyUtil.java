package com.cn21.netlib.mulutils;

import com.cn21.openapi.util.helper.StringUtil;

/**
 * Turns a secret's bytes into the hex key the XXTEA helper takes.
 */
public class KeyUtil {

	public static String toKey(byte[] secret) {
		// The hex key has twice as many digits as the secret has bytes; XXTea uses only the first
		// 16 bytes.
		return StringUtil.toHex(secret);
	}
}
