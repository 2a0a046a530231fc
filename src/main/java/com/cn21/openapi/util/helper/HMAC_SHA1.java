package com.cn21.openapi.util.helper;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of a text under a key, both taken as UTF-8.
 */
public class HMAC_SHA1 {
	private static final String ALGORITHM = "HmacSHA1";

	public static byte[] getHmacSHA1(String data, String key) throws Exception {
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
		// 20 bytes, the SHA-1 digest size.
		return mac.doFinal(data.getBytes("UTF-8"));
	}
}
