/*
 * Builds request signatures: parameters are joined as key=value pairs, encrypted with the app
 * secret through CryptoUtils and Base64-encoded. md5Concat hashes two joined strings.
 */
package com.cn21.push.util;

import java.util.Map;
import java.util.Set;

/**
 * @类名称：SignUtils
 */
public class SignUtils {
	
    public static String encrypt(String data, String appSecret) {
		String encrypted = null;
        try {
        	encrypted = Base642.encodeToString(CryptoUtils.encryptBytes(
                    data.getBytes("UTF-8"), appSecret.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any failure, including a null data or secret, is printed and gives a null result.
            e.printStackTrace();
        }
        return encrypted;
    }
    
	public static String signParams(Map paramsMap, String appSecret) {
		if (paramsMap != null) {
			StringBuilder sb = new StringBuilder();
			// The order follows the map's own iteration. Values must be Strings, because any other
			// type throws ClassCastException here. For example, {a=1, b=2} gives "a=1&b=2".
			for (String key : (Set<String>) paramsMap.keySet()) {
				sb.append(key + "=" + (String) paramsMap.get(key) + "&");
			}
			String dataToSign = sb.toString();
			if (dataToSign.length() > 0) {
				dataToSign = dataToSign.substring(0, dataToSign.length() - 1);
			}
			return encrypt(dataToSign, appSecret);
		}
		return null;
	}

    public static String md5Concat(String s1, String s2) {
		// Returns null if either part is blank; otherwise md5Concat("a", "b") returns md5("ab").
		if (DigestUtils.isEmpty(s1) || DigestUtils.isEmpty(s2)) {
			return null;
		}
		return DigestUtils.md5(s1 + s2);
    }
}
