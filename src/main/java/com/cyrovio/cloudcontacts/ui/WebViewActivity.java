/*
 * Shows a web page in a WebView. onCreate reads the title, URL and back mode from the starting
 * intent, turns on JavaScript and multiple windows, sets WebViewUrlClient and WebViewChromeClient,
 * and only then loads the URL. showConfirmDialog and dismissConfirmDialog share the single
 * confirmDialog field, so a new dialog takes the place of the previous one in that field.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;

/**
 * Shows a web page (pushed content and the app's own pages) in the app's web view; JS confirms
 * are answered through WebViewConfirmDialog.
 */
public class WebViewActivity extends Activity {

    /** 0 closes the page on back, 1 returns to the main screen (set by "KEY_WEBVIEWER_START_FROM"). */
    int backMode;
    WebView webView;
    String exitUrl;
    boolean isFirst = true;
    private WebViewConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewer);
        // Without the extra, the mode is 0.
        backMode = getIntent().getIntExtra("KEY_WEBVIEWER_START_FROM", 0);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(Constants.KEY_WEBVIEWER_TITLE));
        findViewById(R.id.back).setOnClickListener(new WebViewBackClickListener(this));
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewUrlClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));
        // Loaded only after both clients are set, so the first page's navigation and script
        // dialogs already go through them.
        webView.loadUrl(getIntent().getStringExtra(Constants.KEY_WEBVIEWER_URL));
    }

    void showConfirmDialog(String title, String message, boolean cancelable, View.OnClickListener listener) {
        confirmDialog = new WebViewConfirmDialog(this, this).createConfirmDialog(title, message, listener);
        // The flag is set on each new dialog, so the back key closes it only when the caller
        // allows it.
        confirmDialog.setCancelable(cancelable);
        confirmDialog.show();
    }

    void dismissConfirmDialog() {
        // The null check lets this run when no dialog was shown or it was already dismissed;
        // clearing the field makes a repeat call do nothing.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
