/*
 * Input callback for the backup screen: on confirm it ignores the entered text and shows the
 * activity's confirm dialog with the restore-from-server tip, passing false where the backup-mode
 * menu passes true; onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * 确认输入回调
 *
 */
class BackupCallbackListener implements InputListener {
    final AddressBookBackupActivity activity;
    BackupCallbackListener(AddressBookBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onConfirm(String result) {
        String message = this.activity.getString(R.string.dialog_confirm_tip);
        String showMessage = this.activity.getString(R.string.restore_from_remote_contact_tip);

        this.activity.showConfirmDialog(message, showMessage, false);
    }
}
