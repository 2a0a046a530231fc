package cn.com.chinatelecom.account.lib.apk;

/**
 * The signed-in account as the app sees it.
 */
public class UserInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public String userId;
	public String userName;
	public String nickName;
	public String openId;
	public String userIconUrl;
	public String mobileName;
	public String emailName;
}
