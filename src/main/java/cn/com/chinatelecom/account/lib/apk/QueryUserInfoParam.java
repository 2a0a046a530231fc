/*
 * Mutable request fields; the constructor takes token, client agent, then app id, and leaves key
 * and clientIp null.
 */
package cn.com.chinatelecom.account.lib.apk;

public class QueryUserInfoParam {
	public String accessToken;
	public String appId;
	public String key;
	public String clientIp;
	public String clientAgent;

	public QueryUserInfoParam(String accessToken, String clientAgent, String appId) {
		this.accessToken = accessToken;
		this.clientAgent = clientAgent;
		this.appId = appId;
	}
}
