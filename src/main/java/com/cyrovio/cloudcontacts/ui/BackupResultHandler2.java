/*
 * Handles the result of a background contact backup: a BackupStatusResponse with code 0 under
 * message 69640 clears the first-backup flag, records the server contact version and broadcasts a
 * contact-update action. Any other message, a missing or other-typed object, or a non-zero code
 * changes nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com._21cn.cloudcontact.sdk.response.BackupStatusResponse;

/**
 * 后台通讯录任务处理结果
 *
 */
class BackupResultHandler2 extends Handler {
    final AddressBookBackupActivity activity;
    BackupResultHandler2(AddressBookBackupActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 69640:
                if (msg.obj != null && msg.obj instanceof BackupStatusResponse) {
                    BackupStatusResponse resp = (BackupStatusResponse)msg.obj;
                    if (resp.getCode() == 0) {
                        this.activity.settings.putBoolean("KEY_IS_NEED_TODO_FIRST_BACKUP", false);
                        // The default of -1 means the first success stores any version of 0 or
                        // more; after that the stored value only rises, e.g. a stored 5 becomes 7
                        // on version 7 but stays 5 on version 4.
                        long version = this.activity.settings.getLong("key_last_contact_version", -1L);
                        if (resp.getVersion() > version) {
                            this.activity.settings.putLong("key_last_contact_version", resp.getVersion());
                        }

                        this.activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.contact"));
                    }
                }

                break;
            default:
                break;
        }
    }
}
