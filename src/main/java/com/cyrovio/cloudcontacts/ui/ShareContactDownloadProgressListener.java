/*
 * Shows download progress in the 60 to 100 percent band using integer maths, 40 * current / total
 * + 60: 5 of 10 shows 80 % and 10 of 10 shows 100 %; total must not be 0.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.share.ProgressCallback;

/**
 * 进度回调处理（60% ~ 100%）
 *
 */
class ShareContactDownloadProgressListener implements ProgressCallback {
    final ShareContactListActivity activity;
    ShareContactDownloadProgressListener(ShareContactListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onProgress(int current, int total) {
        this.activity.showProgress((40 * current / total + 60) + " %");
    }
}
