/*
 * Public result code, message and mobile fields, with no behaviour.
 */
package cn.com.chinatelecom.account.lib.apk;

public class GetMobileByImsiResult {
	public int result;
	public String msg;
	public String mobile;
}
