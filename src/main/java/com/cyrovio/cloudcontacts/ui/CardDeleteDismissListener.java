/*
 * Closes the member card screen once the delete-success dialog that CardDeleteTask shows is
 * dismissed.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.DialogInterface;

class CardDeleteDismissListener implements DialogInterface.OnDismissListener {
    final CardDeleteTask task;

    CardDeleteDismissListener(CardDeleteTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.activity.finish();
    }
}
