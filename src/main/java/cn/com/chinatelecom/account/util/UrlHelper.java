package cn.com.chinatelecom.account.util;

/**
 * Short numeric codes that name the SDK's request urls in reports.
 */
public class UrlHelper {

	public static int getUrlCode(String url) {
		if (url == null) {
			return 0;
		}
		String path = url.replaceFirst("^[a-z]+://[^/]*", "");
		return path.hashCode() & 0x7fffffff;
	}

	public static int encode(String url) {
		return getUrlCode(url);
	}
}
