/*
 * Pop-up menu listener that records the chosen backup mode on the activity and then asks the user
 * to confirm backing up to the server, passing true as the dialog's last argument.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.widget.PopMenu;

/**
 * 同步模式菜单选择事件
 *
 */
class BackupModeMenuListener implements PopMenu.OnPopMenuItemClickListener {
    final AddressBookBackupActivity activity;
    BackupModeMenuListener(AddressBookBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopMenuItemClick(int index) {
        // Only indexes 0 and 1 set backupMode; the confirm dialog is shown for any index.
        switch (index) {
            case 0:
                this.activity.backupMode = 0;
                break;
            case 1:
                this.activity.backupMode = 1;
                break;
            default:
                break;
        }

        String message = this.activity.getString(R.string.dialog_confirm_tip);
        String showMessage = this.activity.getString(R.string.backupto_remote_contact_tip);

        // The dialog is shown only after backupMode is set, so the new mode is already in place
        // when the user answers.
        this.activity.showConfirmDialog(message, showMessage, true);
    }
}
