/*
 * Shows upload progress in the 60 to 100 percent band using integer maths, 40 * current / total +
 * 60: 1 of 3 gives 73 %, because 40 / 3 rounds down to 13; total must not be 0.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.share.ProgressCallback;

/**
 * 进度回调处理（60% ~ 100%）
 *
 */
class ShareContactUploadProgressListener implements ProgressCallback {
    final ShareContactListActivity activity;
    ShareContactUploadProgressListener(ShareContactListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onProgress(int current, int total) {
        this.activity.showProgress((40 * current / total + 60) + " %");
    }
}
