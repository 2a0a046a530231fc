/*
 * Makes a click on the bound view act as the activity's back press.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;

    BackClickListener(ContactMergerEditActivity editActivity) {
        activity = editActivity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
