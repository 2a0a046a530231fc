package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Confirming retries the role change with mode 1.
 */
class CardRetryCallback implements InputListener {

    final FlockMemberCardActivity activity;

    CardRetryCallback(FlockMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onConfirm(String input) {
        activity.changeRole(1);
    }
}
