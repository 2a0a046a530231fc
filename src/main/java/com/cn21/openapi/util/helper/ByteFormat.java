package com.cn21.openapi.util.helper;

/**
 * Bytes as upper-case hex text.
 */
public class ByteFormat {

	public static String bytesToHexString(byte[] bytes) {
		// Upper-cased here whatever case StringUtil.toHex gives.
		return StringUtil.toHex(bytes).toUpperCase();
	}
}
