/*
 * Runs a full address-book sync off the UI thread behind a progress dialog. When it finishes, it
 * records the finish time, triggers a delayed auto sync and broadcasts that local and remote
 * counts should be refreshed. The static Constants.isProcessing flag is raised in the background
 * step and dropped in onCheckDone. ContactsUtils.startContactCheck reads that flag to refuse a
 * second run meanwhile.
 */
package com.cyrovio.cloudcontacts.util;

import com.cyrovio.cloudcontacts.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com._21cn.cloudcontact.sdk.response.ContactSyncResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

final class ContactCheckTask extends ProgressDialogTask {
    final Context context;
    final String number;
    final String text;
    final Handler handler;

    /**
     * The first context drives the progress dialog; syncContext is kept for the sync call, the
     * auto-sync trigger and the broadcast.
     */
    ContactCheckTask(Context context, boolean cancelable, String message, Context syncContext, String number, String text, Handler handler) {
        super(context, cancelable, message);
        this.context = syncContext;
        this.number = number;
        this.text = text;
        this.handler = handler;
    }

    protected ContactSyncResponse runCheck(Object... params) {
        ContactSyncResponse sync = null;
        AddressBookSyncer addressBook = new AddressBookSyncer();
        try {
            Constants.isProcessing = true;
            // Any exception is printed and swallowed, so a failed sync reaches onCheckDone as
            // null.
            sync = addressBook.syncContactsFull(context, "1008", number, text, handler , null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sync;
    }

    protected void onCheckDone(ContactSyncResponse sync) {
        super.onPostExecute(sync);
        Constants.isProcessing = false;
        // Reads the shared static prefs directly, so it relies on ContactsUtils having created
        // them before the task finishes.
        ContactsUtils.prefs.saveLongParam("contact_check_time_key", System.currentTimeMillis());
        ContactsUtils.triggerAutoSyncDelayed(context);
        context.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.local.and.remote.count"));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runCheck(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCheckDone((ContactSyncResponse)result);

    }
}
