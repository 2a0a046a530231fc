/*
 * Opens the receive-log screen's waitDialog on any click of the view it is attached to, whichever
 * view that is.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

/**
 * 领取通话记录界面点击事件，显示对话框
 */
class MultipartCallReceiveLogClickListener implements View.OnClickListener {

    /**领取通话记录界面*/
    final MultipartCallReceiveLogActivity activity;

    /**
     * 创建点击事件
     * @param activity 领取通话记录界面
     */
    MultipartCallReceiveLogClickListener(MultipartCallReceiveLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.waitDialog.show();
    }

}
