/*
 * Passes a confirmed agree dialog on to the detail activity's onAgree; the typed text is not used
 * and onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/** Confirmed in the apply record detail: onAgree. */
class ApplyRecordAgreeListener implements InputListener {
    private final ApplyRecordDetailActivity activity;

    ApplyRecordAgreeListener(ApplyRecordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        activity.onAgree();
    }

    @Override
    public void onComplete() {
    }
}
