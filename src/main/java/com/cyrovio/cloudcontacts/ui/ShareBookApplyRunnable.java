/*
 * Work-thread job that stores a list of shared address books through the activity and, when notify
 * is set, sends the same list to uiHandler as message 1180 so that it is shown. A null list does
 * nothing and sends no message.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Message;

import com.cyrovio.cloudcontacts.model.ContactGroup2;

import java.util.List;

/**
 * 缓存通讯录到本地
 *
 */
class ShareBookApplyRunnable implements Runnable {
    final ShareBookListActivity activity;
    private List<ContactGroup2> books;
    private boolean notify;

    public ShareBookApplyRunnable(ShareBookListActivity activity, List<ContactGroup2> books, boolean notify) {
        this.activity = activity;
        this.books = books;
        this.notify = notify;
    }

    @Override
    public void run() {
        if (this.books != null) {
            this.activity.saveBooks(this.books);

            if (this.notify) {
                Message msg = new Message();
                msg.what = 1180;
                msg.obj = this.books;
                this.activity.uiHandler.sendMessage(msg);
            }
        }
    }
}
