/*
 * Back button handler for the web screen, chosen by backMode: 0 just closes this screen, and 1
 * returns to MainFragmentActivity, clearing the activities above it, then closes this one; any
 * other value ignores the click.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.view.View;

/**
 * WebviewActivity Back跳转事件
 *
 */
class WebViewBackClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.backMode == 0) {
            this.activity.finish();
        } else if (1 == this.activity.backMode) {
            Intent intent = new Intent(this.activity, MainFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
