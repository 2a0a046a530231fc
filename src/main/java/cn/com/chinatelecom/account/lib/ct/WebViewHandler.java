package cn.com.chinatelecom.account.lib.ct;

import android.os.Handler;
import android.os.Message;

/**
 * Loads the page on the main thread once its cookies are set.
 */
class WebViewHandler extends Handler {
	private final WebViewActivity activity;

	WebViewHandler(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.webView != null) {
			activity.webView.loadUrl(activity.loadUrl);
		}
	}
}
