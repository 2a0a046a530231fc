/*
 * Public fields for a user-info answer: result code, message and account details.
 */
package cn.com.chinatelecom.account.lib.apk;

public class QueryUserInfoResult {
	public int result;
	public String msg;
	public long userId;
	public String userName;
	public String nickName;
	public String mobileName;
	public String emailName;
	public String userIconUrl;
}
