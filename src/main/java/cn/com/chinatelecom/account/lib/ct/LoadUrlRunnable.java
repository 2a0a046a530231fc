package cn.com.chinatelecom.account.lib.ct;

/**
 * Sets the page's cookies off the main thread, then asks the handler to load the page.
 */
class LoadUrlRunnable implements Runnable {
	private final WebViewActivity activity;

	LoadUrlRunnable(WebViewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.syncCookies(activity.loadUrl, null);
		activity.handler.sendEmptyMessage(0);
	}
}
