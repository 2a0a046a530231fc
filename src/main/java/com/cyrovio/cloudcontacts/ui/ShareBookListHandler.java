/*
 * Main-thread handler for the shared book list: 1182 starts a load, 1180 shows a list of books,
 * 1188 ends pull-to-refresh and 1187 redraws the adapter. Codes 1186 and 1181 post work to
 * workHandler, so saving books and cleanup run off this thread.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.model.ContactGroup2;

import java.util.List;

/**
 *  消息处理Handler
 *
 */
class ShareBookListHandler extends Handler {
    final ShareBookListActivity activity;
    ShareBookListHandler(ShareBookListActivity activity) {
        this.activity = activity;
    }
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1182:
                this.activity.startLoad();
                break;
            case 1180:
                if (msg.obj != null) {
                    List<ContactGroup2> books = (List<ContactGroup2>) msg.obj;
                    this.activity.showBooks(books);
                }
                break;
            case 1186:
                // 开始同步通讯录数据
                if (msg.obj != null) {
                    List<ContactGroup2> books = (List<ContactGroup2>) msg.obj;
                    // The posted job saves the list and, with notify true, sends it back as 1180,
                    // so the list is shown only after it is saved.
                    this.activity.workHandler.post(new ShareBookApplyRunnable(activity, books, true));
                }
                break;
            case 1188:
                this.activity.listView.onRefreshComplete();
                break;
            case 1187:
                this.activity.adapter.notifyDataSetChanged();
                break;
            case 1181:
                this.activity.workHandler.post(this.activity.cleanupRunnable);
                break;
            default:
                break;
        }
    }
}
