/*
 * Immutable values turned into a post map of token, app id, client ip, client agent and a
 * call-time timestamp. The key goes to Logger2.signedPostMap as a separate argument, not as a map
 * entry.
 */
package cn.com.chinatelecom.account.lib.apk;

import cn.com.chinatelecom.account.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class UserInfoRequest {
	private final String accessToken;
	private final String appId;
	private final String key;
	private final String clientIp;
	private final String clientAgent;

	public UserInfoRequest(String accessToken, String appId, String key, String clientIp, String clientAgent) {
		this.accessToken = accessToken;
		this.appId = appId;
		this.key = key;
		this.clientIp = clientIp;
		this.clientAgent = clientAgent;
	}

	public Map toPostMap() {
		Map biz = new HashMap();
		biz.put("accessToken", accessToken);
		biz.put("appId", appId);
		biz.put("clientIp", clientIp);
		biz.put("clientAgent", clientAgent);
		// Milliseconds since the epoch, written as decimal text.
		biz.put("timeStamp", System.currentTimeMillis() + "");
		return Logger2.signedPostMap(biz, appId, key);
	}
}
