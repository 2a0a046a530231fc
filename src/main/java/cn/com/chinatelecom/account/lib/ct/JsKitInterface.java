package cn.com.chinatelecom.account.lib.ct;

import android.webkit.JavascriptInterface;

/**
 * What the account page's script may call: hand data back, or close the page.
 */
class JsKitInterface {
	private final WebViewActivity activity;

	JsKitInterface(WebViewActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void callBack(String data) {
		activity.dispatchCallback(data);
	}

	@JavascriptInterface
	public void close() {
		activity.finish();
	}
}
