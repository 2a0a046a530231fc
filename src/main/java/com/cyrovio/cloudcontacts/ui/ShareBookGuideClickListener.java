/*
 * Opens the shared address book guide screen on any click, leaving the list activity underneath on
 * the back stack.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.view.View;

/**
 * 分享通讯录向导跳转事件
 *
 */
class ShareBookGuideClickListener implements View.OnClickListener {
    final ShareBookListActivity activity;
    ShareBookGuideClickListener(ShareBookListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent shareGuideIntent = new Intent(this.activity, ShareBookGuideActivity.class);
        this.activity.startActivity(shareGuideIntent);
    }
}
