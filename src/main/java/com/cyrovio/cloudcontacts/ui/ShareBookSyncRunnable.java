/*
 * Refreshes the shared address book list from the server. It fetches the remote books and the
 * locally cached books for the account, decides whether each remote book is selected, and saves
 * and shows the remote list when anything has changed. Message 1188 always ends the
 * pull-to-refresh, while message 1180 carries the sorted list to uiHandler only when notifyUI or
 * needUpdateDB was set.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Message;
import android.util.Log;

import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.share.ShareContactsClient;

import java.util.List;

/**
 * 分享地址分享本地数据
 *
 */
class ShareBookSyncRunnable implements Runnable {
    final ShareBookListActivity activity;
    ShareBookSyncRunnable(ShareBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            ShareContactsClient client = new ShareContactsClient(this.activity);

            List<ContactGroup2> shareBooks = client.getShareAddressBook(this.activity.accountId, 0);

            List<ContactGroup2> books = ContactSaver.getInstance(this.activity).loadGroups(this.activity.accountId);

            // notifyUI marks a change in the remote books or their selection; needUpdateDB marks a
            // cached book that is gone from the server. Either one causes the remote list to be
            // saved and shown.
            boolean notifyUI = false;
            boolean needUpdateDB = false;

            /**
             * 远程通讯录有数据，本地无数据：那么远程分享数据全部选中，通知刷新UI，需要同步本地库
             *     需要判断：是否有远程分库数据有更新
             */

            /**
             * 远程通讯录无数据，本地有缓存：如果本地有数据更新，需要重新缓存远程通讯录数据，通知刷新UI
             */


            Log.i(">>", "--------> remoteBooks " + shareBooks);

            /** 远程通讯录没有数据 */
            if (shareBooks == null) {

            } else if (shareBooks.size() == 0) {
                // An empty remote list counts as a change, so the cache is replaced by the empty
                // list and an empty list is sent to the screen.
                notifyUI = true;
            } else {
                // With nothing cached, every remote book starts selected.
                if (shareBooks != null && (books == null || books.size() == 0)) {
                    /**
                     * 远程通讯录有数据，本地无数据
                     */
                    for (ContactGroup2 remoteGroup : shareBooks) {
                        remoteGroup.setSelected(true);
                    }

                    notifyUI = true;
                } else if (shareBooks != null && books != null){
                    /**
                     * 远程通讯录有数据，本地也有数据
                     */
                    int remoteCount = shareBooks.size();
                    int loalCount = books.size();
                    /**
                     * 判断远程通讯录与本地分享通讯的数据不一致情况分两种情况
                     * 1、远程有数据需要更新的，且本地未更新同步到云端
                     * 2、远程数据已被删除
                     */
                    for (int i = 0; i < remoteCount; i++) {
                        // Each remote book is matched to a cached one by id. Example: remote {id 1
                        // rank 3, id 2 rank 1} against cached {id 1 rank 2 unselected, id 3}
                        // selects book 1 because its rank rose and selects book 2 as new, and both
                        // set notifyUI.
                        ContactGroup2 remoteGroup = shareBooks.get(i);

                        boolean matched = false;
                        for (int j = 0; j < loalCount; j++) {
                            ContactGroup2 localGroup = books.get(j);
                            if (localGroup.getId() == remoteGroup.getId()) {
                                // A higher remote rank means the book changed, so it is selected
                                // regardless of the cached choice; an equal or lower rank keeps
                                // the cached selection.
                                if (remoteGroup.getRank() > localGroup.getRank()) {
                                    /**
                                     * 远程数据已变化，需要更新
                                     */
                                    remoteGroup.setSelected(true);
                                    notifyUI = true;

                                } else {
                                    /**
                                     * 远程数据无变化，但需要判断本地是否选中
                                     */
                                    if (localGroup.isSelected()) {
                                        remoteGroup.setSelected(true);
                                    } else {
                                        remoteGroup.setSelected(false);
                                    }
                                }
                                matched = true;
                                break;
                            } else {
                                continue;
                            }
                        }

                        // A remote id with no cached match is a newly shared book, so it starts
                        // selected.
                        if (!matched) {
                            /**
                             * 本地没有远程数据，有新增的分享分库通讯录
                             */
                            notifyUI = true;
                            remoteGroup.setSelected(true);
                        }
                    }

                    /**
                     * 检查本地缓存的通讯录是否已在远程删除
                     */
                    for (int j = 0; j < loalCount; j++) {
                        // Second pass: any cached id missing from the remote list sets
                        // needUpdateDB, and the scan stops at the first such id, as with id 3 in
                        // the example above.
                        ContactGroup2 localGroup = books.get(j);
                        boolean matched = false;
                        for (int i = 0; i < remoteCount; i++) {
                            ContactGroup2 remoteGroup = shareBooks.get(i);
                            if (localGroup.getId() == remoteGroup.getId()) {
                                matched = true;
                                break;
                            } else {
                                continue;
                            }
                        }

                        if (!matched) {
                            /**
                             * 远程已经删除分享通讯录
                             */
                            needUpdateDB = true;
                            break;
                        }
                    }

                }
            }

            // Sent on every path that does not throw, including a null remote list, so the refresh
            // spinner always stops.
            this.activity.uiHandler.sendEmptyMessage(1188);

            if (notifyUI || needUpdateDB) {
                // The remote list, with the selection flags set above, replaces the cache before
                // it is sorted and sent.
                this.activity.saveBooks(shareBooks);
                List<ContactGroup2> localBooks = this.activity.sortBooks(shareBooks);

                Message msg = new Message();
                msg.what = 1180;
                msg.obj = localBooks;

                this.activity.uiHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any failure, including from the client or the saver, is printed and the
            // pull-to-refresh is ended, so the list stays as it was.
            e.printStackTrace();
            this.activity.uiHandler.sendEmptyMessage(1188);
        }
    }
}
