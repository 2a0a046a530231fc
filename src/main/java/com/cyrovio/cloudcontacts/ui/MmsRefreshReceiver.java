/*
 * Relays the MMS_REFRESH_MESSAGE_ACTION broadcast by posting an empty message with what 30002 to
 * the message list's handler, so the refresh runs on that handler's thread. Other actions are
 * ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MmsRefreshReceiver extends BroadcastReceiver {
    final MessageListActivity activity;

    MmsRefreshReceiver(MessageListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("MMS_REFRESH_MESSAGE_ACTION".equals(action)) {
            activity.handler.sendEmptyMessage(30002);
        }
    }
}
