/*
 * Shows scan progress in the 20 to 60 percent band using integer maths, 40 * current / total + 20:
 * 3 of 4 gives 50 % and 4 of 4 gives 60 %; total must not be 0.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.share.ProgressListener;

/**
 * 进度回调处理（20% ~ 60%）
 *
 */
class ShareContactScanProgressListener implements ProgressListener {
    final ShareContactListActivity activity;
    ShareContactScanProgressListener(ShareContactListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onProgress(int current, int total) {
        this.activity.showProgress((40 * current / total + 20) + " %");
    }
}
