/*
 * Web chrome client for the web screen: new-window requests are loaded into the activity's
 * existing webView instead of a new one, and JavaScript confirm prompts are shown in the app's own
 * dialog and answered by JsConfirmClickListener.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Message;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.cyrovio.cloudcontacts.R;

/**
 * 处理新窗口与JS确认框事件
 *
 */
class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        Log.i(">>", resultMsg.what + ", " + resultMsg.arg1 + ", " + resultMsg.arg2 + ", " + resultMsg.obj + ", " + view.getUrl());

        // Handing back the same webView makes the new window's page replace the current one;
        // sendToTarget delivers the transport so the WebView can continue.
        transport.setWebView(this.activity.webView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        String msg = this.activity.getString(R.string.dialog_confirm_tip);
        this.activity.showConfirmDialog(msg, message, false, new JsConfirmClickListener(this, result));
        // Returning true tells the WebView that the prompt is handled here, so the page waits
        // until the listener confirms or cancels the result.
        return true;
    }
}
