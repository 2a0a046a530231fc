/*
 * Public result code and error text, with no behaviour.
 */
package cn.com.chinatelecom.account.lib.apk;

public class QrCodeloginResult {
	public int result;
	public String errorDescription;
}
