/*
 * Input-dialog callback for the member card screen. Confirming calls saveMember on the activity
 * and ignores the typed input, and onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class CardDialogCallback implements InputListener {

    final FlockMemberCardActivity activity;

    CardDialogCallback(FlockMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onConfirm(String input) {
        activity.saveMember();
    }
}
