/*
 * Button listener for the web page confirm dialog: the left button confirms the JavaScript
 * JsResult and the right button cancels it, and both close the dialog through the chrome client's
 * activity. Clicks from any other view id leave the result unanswered and the dialog open.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.webkit.JsResult;

import com.cyrovio.cloudcontacts.R;

/**
 * Js Confirm 处理事件
 *
 */
class JsConfirmClickListener implements View.OnClickListener {
    final WebViewChromeClient chromeClient;
    final JsResult result;
    JsConfirmClickListener(WebViewChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lfet_button:
                this.result.confirm();
                this.chromeClient.activity.dismissConfirmDialog();
                break;

            case R.id.right_button:
                this.result.cancel();
                this.chromeClient.activity.dismissConfirmDialog();
                break;

            default:
                break;
        }
    }
}
