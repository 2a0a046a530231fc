/*
 * Shows a login page in a WebView and reports its outcome to the launching caller through a
 * Messenger taken from the intent. onCreate reads the callback, the answer address and the request
 * address, then loads the page. The WebViewClient checks every navigation, and the first one that
 * matches responseUrl is parsed into an ApkAuthResult, sent, and ends the activity. onDestroy
 * always offers a cancelled result, but the answered flag drops it once a page answer has gone
 * out, so the caller gets at most one message.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.lib.apk.ApkAuthResult;
import cn.com.chinatelecom.account.util.Logger2;

/**
 * The account login (or help) page. It loads requestUrl with the app id and the signed
 * parameters; when the page goes on to responseUrl, the parameters of that address are the
 * login's answer, which goes back to the waiting caller. Leaving the page without one answers
 * with a cancelled result.
 */
public class DownloadApkActivity extends Activity {
	private Messenger callback;
	private String responseUrl;
	/**
	 * Set before the first send is tried, so the cancel from onDestroy is dropped after a page
	 * answer, and a send that fails is not tried again.
	 */
	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = getIntent().getParcelableExtra("InstallResult");
		responseUrl = getIntent().getStringExtra("responseUrl");
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The match is a prefix test, so the answer address may carry any query after it;
				// with a null responseUrl no navigation ever answers, and only onDestroy does.
				if (responseUrl != null && url.startsWith(responseUrl)) {
					answer(parse(Uri.parse(url)));
					finish();
					// Returning true keeps the WebView from loading the answer address itself.
					return true;
				}
				return false;
			}
		});
		String url = getIntent().getStringExtra("requestUrl");
		String paras = getIntent().getStringExtra("paras");
		// With no paras the request address loads as given; otherwise appId and paras are added as
		// query parameters to it.
		if (!TextUtils.isEmpty(paras)) {
			url = Uri.parse(url).buildUpon()
					.appendQueryParameter("appId", getIntent().getStringExtra("appId"))
					.appendQueryParameter("paras", paras).build().toString();
		}
		webView.loadUrl(url);
	}

	static ApkAuthResult parse(Uri uri) {
		ApkAuthResult r = new ApkAuthResult();
		// A missing or non-numeric result becomes 65535, the same code onDestroy sends for a
		// cancel; newAccount, loginType and userId fall back to 0, -1 and 0.
		r.result = parseInt(uri.getQueryParameter("result"), 65535);
		r.errorDescription = uri.getQueryParameter("msg");
		r.accessToken = uri.getQueryParameter("accessToken");
		r.atExpiresIn = uri.getQueryParameter("atExpiresIn");
		r.newAccount = parseInt(uri.getQueryParameter("newAccount"), 0);
		r.loginType = parseInt(uri.getQueryParameter("loginType"), -1);
		r.userId = parseLong(uri.getQueryParameter("userId"), 0L);
		r.nickName = uri.getQueryParameter("nickName");
		r.userName = uri.getQueryParameter("userName");
		r.openId = uri.getQueryParameter("openId");
		r.userIconUrl = uri.getQueryParameter("userIconUrl");
		r.userToken = uri.getQueryParameter("userToken");
		r.savedAccessToken = r.accessToken;
		return r;
	}

	/**
	 * A null or non-numeric text such as "abc" makes the parse throw, and the default is returned
	 * instead.
	 */
	private static int parseInt(String s, int defValue) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return defValue;
		}
	}

	private static long parseLong(String s, long defValue) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return defValue;
		}
	}

	private void answer(ApkAuthResult result) {
		if (answered || callback == null) {
			return;
		}
		answered = true;
		Message msg = Message.obtain();
		msg.obj = result;
		try {
			callback.send(msg);
		} catch (Exception e) {
			Logger2.logError(e);
		}
	}

	@Override
	protected void onDestroy() {
		// Runs on every exit, including after a page answer; answer() ignores it then.
		ApkAuthResult cancelled = new ApkAuthResult();
		cancelled.result = 65535;
		cancelled.errorDescription = "登录已取消";
		answer(cancelled);
		super.onDestroy();
	}
}
