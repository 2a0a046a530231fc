/*
 * Loads every link the page follows in the same web view, returning true so that the system does
 * not hand the url elsewhere.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the account pages inside the web view.
 */
class CtWebViewClient extends WebViewClient {
	private final WebViewActivity activity;

	CtWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
