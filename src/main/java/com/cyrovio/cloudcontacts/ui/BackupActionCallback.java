/*
 * Confirm listener that picks the start method from the activity's openType together with
 * isBackup; the typed input is ignored and onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Runs the backup or restore that the confirm dialog asked about, for the screen's open type.
 */
class BackupActionCallback implements InputListener {
    final AddressBookBackupActivity activity;
    final boolean isBackup;

    BackupActionCallback(AddressBookBackupActivity activity, boolean isBackup) {
        this.activity = activity;
        this.isBackup = isBackup;
    }

    @Override
    public void onConfirm(String input) {
        switch (activity.openType) {
            case BACKUP_CONTACT:
                // For contacts a restore ignores backupMode; a backup with mode 0 runs a plain
                // backup and any other mode runs a sync.
                if (!isBackup) {
                    activity.startContactRestore();
                } else if (activity.backupMode == 0) {
                    activity.startContactBackup();
                } else {
                    activity.startContactSync();
                }
                break;
            case BACKUP_CALLLOG:
                if (isBackup) {
                    activity.startCallLogBackup();
                } else {
                    activity.startCallLogRestore();
                }
                break;
            case BACKUP_SMS:
                if (isBackup) {
                    activity.startSmsBackup();
                } else {
                    activity.startSmsRestore();
                }
                break;
            // Any other open type confirms without starting anything.
            default:
                break;
        }
    }

    @Override
    public void onComplete() {
    }
}
