/*
 * Decides what happens after the add-success toast closes, from the detail activity's detailType:
 * 1 opens CloudCardListActivity and finishes the detail screen, 3 posts message 2135 so the
 * handler restores the top bar button, and other values do nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyrovio.cloudcontacts.cloudcard.ui.CloudCardListActivity;

class SaveDismissListener implements DialogInterface.OnDismissListener {
    final BizCardSaveTask task;

    SaveDismissListener(BizCardSaveTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (task.activity.detailType == 1) {
            Intent intent = new Intent(task.activity.getActivity(),
                    CloudCardListActivity.class);
            task.activity.startActivity(intent);
            task.activity.finish();
        } else if (task.activity.detailType == 3) {
            task.activity.cardLoader.sendEmptyMessage(2135);
        }
    }
}
