/*
 * Handles the two outcomes of the dialog whose visibility the shared
 * CloudCardState.isTimeoutDialogShowing flag tracks. Both outcomes clear that flag and dismiss the
 * dialog, and a confirm also opens MainFragmentActivity in contact-backup mode. The dialog and
 * context are fixed at construction. Any exception in either path is printed and swallowed, so
 * steps after the failing call do not run.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.ui.BackupType;
import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;

final class BackupDialogCallback implements InputListener {
    final Context context;
    final InputDialog dialog;

    BackupDialogCallback(InputDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    /**
     * The intent carries the open type and the user info read from ThreadPools.userInfo at confirm
     * time. BackupAlarm.setTimeoutAlarm is called with true before the activity is started.
     */
    @Override // com.cyrovio.cloudcontacts.dialog.InputListener
    public void onConfirm(String data) {
        try {
            // isTimeoutDialogShowing is cleared before dismissing so showTimeoutDialog can show
            // the dialog again.
            CloudCardState.isTimeoutDialogShowing = false;
            this.dialog.dismiss();
            Intent backupIntent = new Intent();
            ContactsUtils.getToken(this.context);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be
            // an Activity.
            backupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backupIntent.setClass(this.context, MainFragmentActivity.class);
            backupIntent.putExtra("openType", BackupType.BACKUP_CONTACT);
            backupIntent.putExtra("userInfo", ThreadPools.userInfo);
            BackupAlarm.setTimeoutAlarm(this.context, true);
            this.context.startActivity(backupIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.cyrovio.cloudcontacts.dialog.InputListener
    public void onComplete() {
        // Only closes the dialog; no activity starts and no alarm call is made.
        try {
            CloudCardState.isTimeoutDialogShowing = false;
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
