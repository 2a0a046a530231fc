/*
 * Web view client for the web screen that loads every followed link in the activity's own webView,
 * except the link stored as exitUrl, which closes the screen. A missing network shows a toast but
 * does not stop the load.
 */
package com.cyrovio.cloudcontacts.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.NetUtils;

/**
 * Webview Url 处理
 *
 */
class WebViewUrlClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewUrlClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(">>", "onPageStarted url -----------------> " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!NetUtils.isNetworkAvailable(activity)) {
            Toast.makeText(this.activity, this.activity.getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }

        Log.i(">>", "WebViewClient -> " + this.activity.webView.canGoBack() + "," + this.activity.webView.getUrl() + " =? " + url + ", " + ("http://back/".equals(url)) + ", isFirst=" + this.activity.isFirst);

        // exitUrl is cleared on the first other link, so only a navigation that goes straight to
        // it ends the activity; a later visit to that URL loads normally.
        if (url.equals(this.activity.exitUrl)) {
            this.activity.finish();
        } else {
            this.activity.exitUrl = null;
            this.activity.webView.loadUrl(url);
            // Returning true marks the URL as handled, since it has already been passed to
            // loadUrl; the exit path returns false.
            return true;
        }

        return false;
    }
}
