/*
 * Runs the main activity's update check once the dialog this listener is attached to is dismissed.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnDismissListener {
    final MainFragmentActivity activity;

    MainDismissListener(MainFragmentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.checkUpdate();
    }
}
