/*
 * Collects raw parameters with an app id and key, and hands all three to Logger2.signedPostMap.
 */
package cn.com.chinatelecom.account.lib.apk;

import cn.com.chinatelecom.account.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestParam {
	public Map parasMap = new HashMap();
	public String appId;
	public String key;

	public Map preparePostMap() {
		return Logger2.signedPostMap(parasMap, appId, key);
	}
}
