package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 控制通讯录同步流程Handler
 *
 */
class BackupStepHandler extends Handler {
    final AddressBookBackupActivity activity;
    BackupStepHandler(AddressBookBackupActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 1121 runs the task for the current open type and 1122 starts its sync; any other
        // open type or code is ignored.
        switch (msg.what) {
            case 1121:
                switch (activity.openType) {
                    case BACKUP_CONTACT:
                        activity.runContactSync();
                        break;
                    case BACKUP_CALLLOG:
                        activity.runCallLogTask();
                        break;
                    case BACKUP_SMS:
                        activity.runSmsTask();
                        break;
                    default:
                        break;
                }
                break;
            case 1122:
                switch (activity.openType) {
                    case BACKUP_CONTACT:
                        activity.startContactSync();
                        break;
                    case BACKUP_CALLLOG:
                        activity.startCallLogSync();
                        break;
                    case BACKUP_SMS:
                        activity.startSmsSync();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
