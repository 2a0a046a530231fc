/*
 * Turns a scanned uuid, token and app id into a post map with a timestamp taken at call time. The
 * app secret is passed to Logger2.signedPostMap separately and is not itself a map entry.
 */
package cn.com.chinatelecom.account.lib.apk;

import cn.com.chinatelecom.account.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class QrLoginRequest {
	private final String uuid;
	private final String accessToken;
	private final String appId;
	private final String appSecret;

	public QrLoginRequest(String uuid, String accessToken, String appId, String appSecret) {
		this.uuid = uuid;
		this.accessToken = accessToken;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public Map toPostMap() {
		Map biz = new HashMap();
		biz.put("uuid", uuid);
		biz.put("accessToken", accessToken);
		biz.put("appId", appId);
		biz.put("timeStamp", System.currentTimeMillis() + "");
		return Logger2.signedPostMap(biz, appId, appSecret);
	}
}
