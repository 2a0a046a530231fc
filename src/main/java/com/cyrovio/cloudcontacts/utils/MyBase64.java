package com.cyrovio.cloudcontacts.utils;

/** Base64 (standard alphabet, no line breaks) of the account request signature. */
public class MyBase64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
