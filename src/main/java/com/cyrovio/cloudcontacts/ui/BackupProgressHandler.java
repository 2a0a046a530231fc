/*
 * Main-thread handler that turns backup progress messages into UI changes on the activity: 0 and 1
 * hide and show the loading view, 10 and 11 hide and show the footer, and 69635 passes arg1 and
 * arg2 to updateCountStatus. Codes 1 and 0 are the ones BackupTask3 sends to progressHandler
 * before and after a sync; unknown codes are ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BackupProgressHandler extends Handler {
    final AddressBookBackupActivity activity;
    BackupProgressHandler(AddressBookBackupActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                //停止
                this.activity.hideLoading();
                break;
            case 1:
                //开始
                this.activity.showLoading();
                break;
            case 10:
                this.activity.footerLayout.setVisibility(View.GONE);
                break;
            case 11:
                this.activity.footerLayout.setVisibility(View.VISIBLE);
                break;
            case 69635:
                this.activity.updateCountStatus(msg.arg1, msg.arg2);
                break;
            case 69640:
                this.activity.updateCountStatus(100, 69635);
                this.activity.handleErrorResponse(msg.obj);
                break;
            default:
                break;
        }
    }
}
