/*
 * Hosts a WebView page and passes its results back to a caller through one static listener. The
 * static start stores the listener and puts the URL, optional access token and page-type flag in
 * the Intent. onCreate reads these, then builds the WebView with JavaScript, the JSKitOnClient
 * bridge and CtWebViewClient, and starts the load on a new thread. syncCookies writes cookies
 * built from a JSON array, dispatchCallback forwards JSON text to the listener, and finish wipes
 * every WebView cookie. Several methods rely on the static instance that onCreate sets and
 * onDestroy clears.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.chinatelecom.account.util.DeviceUtil;
import cn.com.chinatelecom.account.util.SdkConfig;

/**
 * @Title: WebViewActivity.java
 * @Description: webview show activity
 */
public class WebViewActivity extends Activity {

	// 当前实例
	private static WebViewActivity instance = null;

	// 回调监听器
	private static CtListener callListener = null;

	// 启动本界面的 Intent
	private Intent intent = null;

	// 设置视图容器
	protected LinearLayout container = null;

	// 设置 主页面
	protected WebView webView = null;

	// loadurl
	String loadUrl = null;

	// 返回accesstoken
	String accessToken = null;

	// 判断进入myPage 是否需要accesstoken 标识
	boolean isMyPageType = false;

	/**
	 * @Title: getInstance
	 * @Description: 获取当前 WebViewActivity 实例
	 * @return static WebViewActivity
	 */
	public static WebViewActivity getInstance() {
		// Null before the first onCreate and again after onDestroy; while a page is open it is the
		// most recently created activity.
		return instance;
	}

	// 创建cookie
	private ArrayList buildCookieList(String value) {

		// Every cookie string starts with the same system-info prefix, so the prefix is also what
		// gets written when no JSON is given.
		ArrayList cookies = new ArrayList();

		String phoneSysVersion = "phoneSys=Android, sysVersion=" + DeviceUtil.getSystemVersion()
				+ ", sdkVersion=" + SdkConfig.VERSION + ",";
		if ((value != null) && (value.length() > 0)) {
			try {
				JSONArray cookieArray = new JSONArray(value);
				// Example: [{"key":"a","value":"1","domain":"x.com"}] gives one item for "x.com"
				// whose cookie is the prefix followed directly by "a=1"; a missing key becomes an
				// empty string through optString.
				for (int i = 0; i < cookieArray.length(); i++) {
					StringBuffer cookie = new StringBuffer(phoneSysVersion);
					JSONObject cookieJson = (JSONObject) cookieArray.get(i);
					String key = cookieJson.optString("key");
					String cookieValue = cookieJson.optString("value");
					String domain = cookieJson.optString("domain");
					cookie.append(key).append("=")
							.append(cookieValue);
					CookieItem item = new CookieItem(this, domain,
							cookie.toString());
					cookies.add(item);
				}
			} catch (Exception e) {
				// Bad JSON or a non-object element ends the loop; items already added are still
				// returned.
				e.printStackTrace();
			}
		} else {
			// 没有传入 cookie 时只写入系统信息
			CookieItem item = new CookieItem(this, null,
					phoneSysVersion);
			// Null or empty input always yields exactly one item with a null domain, so
			// syncCookies then derives the host from the URL.
			cookies.add(item);
		}
		return cookies;
	}

	/**
	 * @param context
	 * @param loadUrl
	 * @param accessToken
	 * @param isMyPageType
	 * @param callListener
	 * @Title: start
	 * @Description: 启动 WebViewActivity 界面
	 */
	public static void start(Context context, String loadUrl, String accessToken, boolean isMyPageType, CtListener callListener) {

		// Static, so each start replaces the listener for every instance, including one still
		// open.
		WebViewActivity.callListener = callListener;
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("loadUrl", loadUrl);
		// An empty token is never put, so onCreate reads null for both empty and missing tokens.
		if(accessToken != null && accessToken.length() > 0){
			intent.putExtra("accessToken", accessToken);
		}
		intent.putExtra("isMyPageType", isMyPageType);
		context.startActivity(intent);

	}

	/**
	 * @param container
	 * @Title: initWebView
	 * @Description: 初始化 webView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(LinearLayout container) {

		webView = new WebView(this);

		// lParams
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(lParams);

		container.addView(webView);
		// 启动 缩放
		webView.getSettings().setBuiltInZoomControls(true);
		// 启动js
		webView.getSettings().setJavaScriptEnabled(true);

		// 添加回调：addJavascriptInterface
		webView.addJavascriptInterface(
				new JsKitInterface(this),
				"JSKitOnClient");

		webView.setWebViewClient(new CtWebViewClient(this));

		if (!TextUtils.isEmpty(loadUrl)) {
			// No load is started when loadUrl is null or empty; LoadUrlRunnable runs off the UI
			// thread.
			new Thread(new LoadUrlRunnable(this)).start();
		}

	}

	/**
	 *
	 * @Title: syncCookies
	 * @Description: 把 cookie 写入对应的域名, 没有指定域名时取 url 的主机名
	 * @param url
	 * @param strArr cookie 的 JSON 数组
	 */
	final void syncCookies(String url, String strArr) {

		// buildCookieList never returns an empty list, so this block always runs.
		ArrayList cookies = buildCookieList(strArr);
		if (cookies != null && cookies.size() > 0) {
			// Uses the static instance, not this, so it needs onCreate to have run.
			CookieSyncManager
					.createInstance(instance);
			CookieManager cookieManager = CookieManager
					.getInstance();
			cookieManager.setAcceptCookie(true);
			Iterator iterator = cookies.iterator();
			while (iterator.hasNext()) {
				CookieItem item = (CookieItem) iterator
						.next();
				String tempUrl = null;
				String domain = item.domain;
				String cookieStr = item.cookie;
				if (domain != null && domain.length() > 0) {
					tempUrl = domain;
				} else {
					try {
						tempUrl = url.substring(url
								.indexOf("//") + 2);
						tempUrl = tempUrl
								.substring(0,
										tempUrl.indexOf("/"));
					} catch (Exception e) {
					}
				}
				cookieManager.setCookie(tempUrl, cookieStr);
			}
			// Flushes the cookies just set to storage.
			CookieSyncManager.getInstance().sync();
		}

	}

	/**
	 *
	 * @Title: clearCookies
	 * @Description: 「清除所有的的cookies」
	 */
	private void clearCookies() {
		CookieSyncManager
				.createInstance(instance);
		CookieManager cookieManager = CookieManager
				.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie(); // 移除
		// Removes every WebView cookie for the app, not only those written by syncCookies.
		cookieManager.removeAllCookie(); // 移除
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * @param data
	 * @Title: dispatchCallback
	 * @Description: 把 JSON 数据回调给监听器
	 */
	final void dispatchCallback(String data) {

		try {
			if (callListener != null) {
				// Text that is not a JSON object throws JSONException, which is caught, so the
				// listener is not called.
				callListener.callBack(new JSONObject(data));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void finish() {
		// Clears cookies before the activity closes, so the cookies for the page do not outlive
		// it.
		clearCookies();
		super.finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		container = new LinearLayout(this);
		setContentView(container);
		// 绑定 instance
		instance = this;

		intent = getIntent();

		// Defaults to false when the extra is absent.
		isMyPageType = intent.getBooleanExtra("isMyPageType", false);

		loadUrl = intent.getStringExtra("loadUrl");
		accessToken = intent.getStringExtra("accessToken");
		// 初始化 webview
		initWebView(container);

	}

	Handler handler = new WebViewHandler(this);

	@Override
	protected void onDestroy() {

		try {
			if (container != null) {
				container.removeAllViews();
			}
		} catch (Exception e) {
		}
		try {
			if (webView != null) {
				webView.setVisibility(android.view.View.GONE);
				webView.removeAllViews();
				// The WebView is detached from the container before destroy is called.
				webView.destroy();
			}
			// Left set if destroy throws, since it sits in the same try.
			instance = null;
		} catch (Exception e) {
		}
		// The catches above make sure the super call always runs.
		super.onDestroy();

	}

}
