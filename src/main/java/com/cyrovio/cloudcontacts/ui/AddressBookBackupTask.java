/*
 * Restores the address book on a background thread and then reports the outcome to
 * AddressBookBackupActivity. doInBackground sends message 1 to the activity's progress handler and
 * stores a new RequestOptions in activity.taskState. It raises ThreadPools.restoringContacts and
 * passes the token, user name, handler and that state to AddressBookSyncer.restoreContacts.
 * onPostExecute sends message 0, broadcasts the contact update action and sends 1121 to the count
 * handler only on success.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.concurrent.CancellationException;

class AddressBookBackupTask extends ProgressDialogTask {
    final AddressBookBackupActivity activity;

    AddressBookBackupTask(AddressBookBackupActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        activity.progressHandler.sendEmptyMessage(1);
        // Starts false and is replaced only by the restore call's return value, so any exception
        // reaches onPostExecute as a failed restore.
        Boolean resp = false;
        try {
            activity.taskState = new RequestOptions(false, true, 2);
            activity.taskState.keepAlive = true;
            ThreadPools.restoringContacts = true;
            resp = new AddressBookSyncer().restoreContacts(activity, "1008", activity.accessToken, activity.personalInfo.getUserName(), activity.progressHandler, activity.taskState);
            Log.i(">>", "resp=" + resp);
        }
        catch (CancellationException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs on success, cancellation and error alike, so keepAlive and the restoring flag
            // never stay set after the task ends.
            if (activity.taskState != null) {
                activity.taskState.keepAlive = false;
            }
            ThreadPools.restoringContacts = false;
        }
        return resp;
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean response = (Boolean) result;
        super.onPostExecute(response);
        activity.progressHandler.sendEmptyMessage(0);
        Intent intent = new Intent("com.cyrovio.cloudcontacts.action.update.contact");
        activity.sendBroadcast(intent);
        // The update broadcast and message 0 go out for every outcome; only a true result adds
        // message 1121.
        if (response) {
            Message import_msg = activity.countHandler.obtainMessage();
            import_msg.what = 1121;
            activity.countHandler.sendMessage(import_msg);
        }
    }
}
