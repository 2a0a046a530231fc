/*
 * Carries a request url and a response url as public fields.
 */
package cn.com.chinatelecom.account.lib.apk;

public class ApkDownloadParam {
	public String requestUrl;
	public String responseUrl;
}
