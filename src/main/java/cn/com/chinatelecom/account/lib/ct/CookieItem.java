package cn.com.chinatelecom.account.lib.ct;

/**
 * One cookie to set before the page loads: its domain (null for the page's host) and text.
 */
class CookieItem {
	final WebViewActivity activity;
	final String domain;
	final String cookie;

	CookieItem(WebViewActivity activity, String domain, String cookie) {
		this.activity = activity;
		this.domain = domain;
		this.cookie = cookie;
	}
}
