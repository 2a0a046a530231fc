/*
 * Passes a confirmed reject dialog on to the detail activity's onReject; the typed text is not
 * used and onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/** Confirmed in the apply record detail: onReject. */
class ApplyRecordRejectListener implements InputListener {
    private final ApplyRecordDetailActivity activity;

    ApplyRecordRejectListener(ApplyRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        activity.onReject();
    }

    @Override
    public void onComplete() {
    }
}
