package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Intent;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/** The user with no relatives yet agreed to search for them. */
class ConfirmListener implements InputListener {
    private final FriendListActivity activity;

    ConfirmListener(FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        // Confirm opens the search; the entered text is not used.
        activity.startActivity(new Intent(activity, SearchingFriendActivity.class));
    }

    @Override
    public void onComplete() {
    }
}
