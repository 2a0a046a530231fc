package com.cn21.netlib.mulutils;

import com.cn21.openapi.util.helper.XXTea;

/**
 * XXTEA of text under a hex key (see KeyUtil), as the open-API requests use it.
 */
public class CryptUtil {

	/**
	 * Any failure, such as bad hex or an unknown charset, gives null after a stack trace; callers
	 * must check.
	 */
	public static String encrypt(String plain, String charset, String hexKey) {
		try {
			return XXTea.encrypt(plain, charset, hexKey);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Also null when the text was not encrypted under this key.
	 */
	public static String decrypt(String cipher, String charset, String hexKey) {
		try {
			return XXTea.decrypt(cipher, charset, hexKey);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
