/*
 * Plain public fields of int, long and String types only, so JsonUtil.fromJson can fill each of
 * them from same-named JSON members.
 */
package cn.com.chinatelecom.account.lib.apk;

/**
 * What the login page hands back.
 */
public class ApkAuthResult {
	public int result;
	public String errorDescription;
	public String accessToken;
	public String atExpiresIn;
	public int newAccount;
	public int loginType;
	public long userId;
	public String nickName;
	public String userName;
	public String openId;
	public String userIconUrl;
	public String userToken;
	public String savedAccessToken;
}
