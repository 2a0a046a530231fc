/*
 * Immutable query values turned into a post map: the app id, IMSI, token and user name, plus a
 * fresh timestamp, go to Logger2.signedPostMap together with the app secret.
 */
package cn.com.chinatelecom.account.lib.apk;

import cn.com.chinatelecom.account.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class ImsiQueryParam {
	private final String appId;
	private final String appSecret;
	private final String imsi;
	private final String accessToken;
	private final String username;

	public ImsiQueryParam(String appId, String appSecret, String imsi, String accessToken, String username) {
		this.appId = appId;
		this.appSecret = appSecret;
		this.imsi = imsi;
		this.accessToken = accessToken;
		this.username = username;
	}

	public Map toPostMap() {
		Map biz = new HashMap();
		biz.put("appId", appId);
		biz.put("imsi", imsi);
		biz.put("accessToken", accessToken);
		biz.put("username", username);
		// Taken at each call, so two calls build maps with different timestamps.
		biz.put("timeStamp", System.currentTimeMillis() + "");
		return Logger2.signedPostMap(biz, appId, appSecret);
	}
}
