/*
 * Builds the two derived parts of an open-API request. getParas joins the map as key=value& pairs
 * in the map's iteration order and XXTEA-encrypts them under the secret. getSign signs appId,
 * clientType, format, version and the encrypted paras joined in that order, so the server must
 * rebuild the same string.
 */
package com.cn21.netlib.mulutils;

import com.cn21.openapi.util.helper.ReqeustParasParseHelper;
import com.cn21.openapi.util.helper.RequestSignatureHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * Open-API request parts: the parameters encrypted under the secret, and their signature.
 */
public class MULUtils {

	public static String getParas(Map params, String secret) {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// A map of a=1 and b=2 gives "a=1&b=2&", keeping the trailing '&'.
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		return ReqeustParasParseHelper.generateXXTeaParasData(sb.toString(), secret);
	}

	public static String getSign(String appId, String clientType, String format, String version,
			String paras, String secret) {
		return RequestSignatureHelper.generateBase64HmacSignature(
				appId + clientType + format + version + paras, secret);
	}
}
