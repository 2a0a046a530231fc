/*
 * Checks ReqeustParasParseHelper.setParas against an independent recomputation. setParas fills the
 * given map with a paras entry and a sign entry and returns a query string ending with both.
 */
package com.cn21.openapi.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Open-API requests carry the parameters XXTEA-encrypted under the secret, and an HMAC-SHA1 signature. */
public class RequestSigningTest {

	@Test
	public void parasDecryptToParametersAndSignMatchesHmac() throws Exception {
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("accessToken", "tok-42");
		// The parameters are given in a LinkedHashMap, so their order, and with it the plain text
		// that is encrypted, is fixed.
		String query = ReqeustParasParseHelper.setParas(paras, "app1", "secret-9", "v1.0", "json", "1");

		String encrypted = paras.get("paras");
		// The XXTEA key is the hex of the secret's bytes, and the plain text is each name=value
		// followed by &, trailing & included.
		assertEquals("accessToken=tok-42&",
				XXTea.decrypt(encrypted, "UTF-8", StringUtil.toHex("secret-9".getBytes())));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("secret-9".getBytes("UTF-8"), "HmacSHA1"));
		// For these arguments the signed text is app1 + 1 + json + v1.0 + the encrypted paras, so
		// its order is not the order of setParas' arguments; the hex is uppercased to match sign.
		String expected = StringUtil.toHex(mac.doFinal(("app11jsonv1.0" + encrypted).getBytes("UTF-8"))).toUpperCase();
		assertEquals(expected, paras.get("sign"));
		assertTrue(query.endsWith("&paras=" + encrypted + "&sign=" + expected));
	}
}
