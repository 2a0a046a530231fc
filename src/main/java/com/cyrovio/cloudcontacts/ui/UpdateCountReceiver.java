/*
 * Forwards the count-update broadcast to AddressBookBackupActivity by sending messages 1121 and
 * then 1122 to its countHandler.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class UpdateCountReceiver extends BroadcastReceiver {
    final AddressBookBackupActivity activity;

    UpdateCountReceiver(AddressBookBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the two messages are queued in this order, so 1121 is handled
        // before 1122.
        if (intent.getAction().equals(
                "com.cyrovio.cloudcontacts.action.update.local.and.remote.count")) {
            Message message1 = this.activity.countHandler.obtainMessage();
            message1.what = 1121;
            this.activity.countHandler.sendMessage(message1);
            Message message2 = this.activity.countHandler.obtainMessage();
            message2.what = 1122;
            this.activity.countHandler.sendMessage(message2);
        }
    }
}
