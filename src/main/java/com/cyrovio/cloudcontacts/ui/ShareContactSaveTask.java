/*
 * Background task that loads the shared book's contacts for the account, removes the shared book's
 * group through ContactSaver, and keeps the loaded book as the activity's selectedBook. On
 * completion it sends selectedBook to uiHandler as message 1180, but only while the activity still
 * has a sharedBook.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

/**
 * 缓存联系人信息
 *
 */
class ShareContactSaveTask extends ProgressDialogTask {
    final ShareContactListActivity activity;
    public ShareContactSaveTask(ShareContactListActivity activity, Context context, String showMessage) {
        super(context, true, showMessage);
        this.activity = activity;
    }

    /**
     * 加载分享通讯录的联系人
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected ContactGroup2 saveContact(Object... objs) {
        ContactGroup2 book = this.activity.loadContacts(this.activity.accountId, true);

        ContactSaver.getInstance(this.activity).purgeGroup(this.activity.sharedBook);

        // Stored on the activity because handleResult sends selectedBook rather than its own
        // argument; here both hold the same book.
        this.activity.selectedBook = book;

        return book;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void handleResult(ContactGroup2 book) {
        // Base completion handling runs first; calling the overridden onPostExecute here would
        // loop back into this method.
        super.onPostExecute(book);
        if (this.activity != null && activity.sharedBook != null) {
            Message msg = new Message();
            msg.what = 1180;
            msg.obj = this.activity.selectedBook;

            this.activity.uiHandler.sendMessage(msg);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.saveContact(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResult((ContactGroup2)result);
    }
}
