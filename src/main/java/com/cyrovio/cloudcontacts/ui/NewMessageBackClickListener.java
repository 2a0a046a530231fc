/*
 * Routes a click on the back view to the new-message screen's onBackPressed, so it behaves like
 * the system back key.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

/**
 * 返回点击事件
 *
 */
class NewMessageBackClickListener implements View.OnClickListener {
    final NewMessageActivity activity;

    /**
     * 创建返回点击事件
     *
     * @param activity 写信界面
     */
    NewMessageBackClickListener(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
