package cn.com.chinatelecom.account.lib.apk;

/**
 * A QR-code login: the scanned uuid, the signed-in token and who signs in.
 */
public class QrCodeloginParamForCT {
	public String uuid;
	public String accessToken;
	public String appID;
	public String appSecret;
	public long userId;
	public String username;
	public String openId;
	public String mobileName;
	public String emailName;
}
