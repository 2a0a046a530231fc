/*
 * Public app credentials, user identity and app version, all held as text.
 */
package cn.com.chinatelecom.account.lib.apk;

public class UploadStatInfoCTParam {
	public String appID;
	public String appSercet;
	public String userId;
	public String appVersion;
	public String username;
	public String openId;
}
