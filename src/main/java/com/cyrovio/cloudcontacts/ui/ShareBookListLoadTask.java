/*
 * Background task that loads the cached shared address books for the activity's account, sorts
 * them, and on completion sends the list to uiHandler as message 1180. If the store returns null,
 * sorting is skipped and nothing is sent, so the screen keeps what it had.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.List;

/**
 * 加载分享通讯录后台任务
 *
 */
class ShareBookListLoadTask extends ProgressDialogTask {
    final ShareBookListActivity activity;
    public ShareBookListLoadTask(ShareBookListActivity activity, Context context, String showMessage) {
        super(context, true, showMessage);
        this.activity = activity;
    }

    /**
     * 加载本地缓存的分享通讯录
     * @return 分享通讯录列表
     */
    protected List<ContactGroup2> loadBooks(Object... objs) {
        List<ContactGroup2> books = this.activity.loadLocalBooks(this.activity.accountId);

        if (books != null) {
            // The result of sortBooks replaces the list, so the sorted list is the one that gets
            // sent.
            books = this.activity.sortBooks(books);
        }

        return books;
    }

    protected void publishBooks(List<ContactGroup2> books) {
        // Runs the base task's completion handling first; calling the overridden onPostExecute
        // here would loop back into this method.
        super.onPostExecute(books);
        if (this.activity != null && books != null) {
            Message msg = new Message();
            msg.what = 1180;
            msg.obj = books;
            this.activity.uiHandler.sendMessage(msg);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadBooks(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.publishBooks((List<ContactGroup2>)result);
    }
}
