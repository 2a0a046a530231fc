/*
 * Acts on the answer to the backup prompt that ContactsUtils.showBackupConfirm builds. Confirming
 * starts the prepared backup service intent. Completion stamps the current time into the backup
 * timestamps that isBackupDue reads.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.dialog.InputListener;

final class BackupConfirmListener implements InputListener {
    final Intent intent;
    final Context context;

    BackupConfirmListener(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void onComplete() {
        SettingManager sm = ContactsUtils.getPrefs(context);
        long curTime = System.currentTimeMillis();
        // All three keys get the same millisecond value, so the overall, SMS and call-log due
        // checks restart together.
        sm.saveLongParam("save_backups_time", curTime);
        sm.saveLongParam("SMS_SYNC_TIME_KEY", curTime);
        sm.saveLongParam("dial_sync_time_key", curTime);
    }

    @Override
    public void onConfirm(String input) {
        // A null intent makes confirming a no-op.
        if (intent != null)
            context.startService(intent);
    }
}
