package cn.com.chinatelecom.account.lib.apk;

/**
 * The result of a one-key (SMS) login.
 */
public class AccessTokenResult {
	public int result;
	public String msg;
	public String accessToken;
	public String atExpiresIn;
	public String openId;
	public int newAccount;
}
