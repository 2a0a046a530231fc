/*
 * Opens the conversation once a refresh broadcast names a thread, passing along the screen's
 * contact names and numbers, and then closes the new-message screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 刷新短信会话的广播接收器
 *
 */
class NewMessageThreadReceiver extends BroadcastReceiver {
    final NewMessageActivity activity;

    /**
     * 创建刷新短信会话的广播接收器
     *
     * @param activity 写信界面
     */
    NewMessageThreadReceiver(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant side means a null action is simply skipped.
        if ("MMS_REFRESH_MESSAGE_ACTION".equals(intent.getAction())) {
            long threadId = intent.getLongExtra("thread_id", -1L);
            // A missing thread_id reads as the -1 default and leaves the screen open.
            if (-1L != threadId) {
                Intent chatIntent = new Intent(activity, MessageListActivity.class);
                chatIntent.putExtra("KEY_THREAD_ID", threadId);

                chatIntent.putExtra("KEY_MESSAGE_CONTACT_NAME", activity.contactNames);
                chatIntent.putExtra("KEY_MESSAGE_ADDRESSNAME", activity.contactNumbers);

                activity.startActivity(chatIntent);
                activity.finish();
            }
        }
    }

}
