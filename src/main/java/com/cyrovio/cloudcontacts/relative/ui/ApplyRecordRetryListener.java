/*
 * Passes a confirmed retry dialog on to the detail activity's reloadRecord; the typed text is not
 * used and onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/** Confirmed in the apply record detail: reloadRecord. */
class ApplyRecordRetryListener implements InputListener {
    private final ApplyRecordDetailActivity activity;

    ApplyRecordRetryListener(ApplyRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        activity.reloadRecord();
    }

    @Override
    public void onComplete() {
    }
}
