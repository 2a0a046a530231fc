/*
 * Drives the backup screen's count steps: code 1121 counts local contacts, call logs or SMS, and
 * code 1122 loads the matching count from the server, picked by the activity's openType.
 * BackupTask3 sends 1122 to countHandler after a successful sync so that the server figure is
 * refreshed.
 */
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
        // Code 1121 counts the local items of the current open type and 1122 loads its count on
        // the server; any other open type or code is ignored.
        switch (msg.what) {
            case 1121:
                // openType is read when each message is handled, so changing it between posting
                // and handling changes which count runs.
                switch (activity.openType) {
                    case BACKUP_CONTACT:
                        activity.countLocalContacts();
                        break;
                    case BACKUP_CALLLOG:
                        activity.countLocalCallLogs();
                        break;
                    case BACKUP_SMS:
                        activity.countLocalSms();
                        break;
                    default:
                        break;
                }
                break;
            case 1122:
                switch (activity.openType) {
                    case BACKUP_CONTACT:
                        activity.loadRemoteContactCount();
                        break;
                    case BACKUP_CALLLOG:
                        activity.loadRemoteCallLogCount();
                        break;
                    case BACKUP_SMS:
                        activity.loadRemoteSmsCount();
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
