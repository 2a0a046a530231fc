/*
 * Runs a message restore through SmsSyncManager on a background thread and reports on it through
 * the activity's handlers and broadcasts. doBackup signals progressHandler and stores a
 * RequestOptions in activity.taskState. It raises ThreadPools.restoringMessages during the call
 * and clears both flags in its finally block. onBackupFinished then signals progressHandler again,
 * broadcasts two refresh actions, and notifies countHandler only on success.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.provider.SmsSyncManager;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.IOException;
import java.util.concurrent.CancellationException;

class SendBackupTask extends ProgressDialogTask {
    final AddressBookBackupActivity activity;
    
    SendBackupTask(AddressBookBackupActivity activity, Context context,
            boolean indeterminent) {
        super(context, indeterminent);
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.doBackup(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onBackupFinished((Boolean) result);
    }

    protected Boolean doBackup(Object[] params) {
        activity.progressHandler.sendEmptyMessage(1);
        // Stays false unless restoreMessages returns, so any exception caught below ends as a
        // false result.
        boolean resp = false;
        try {
            activity.taskState = new RequestOptions(false,
                    true, 2);
            // keepAlive is set only after taskState is assigned here, and the finally block resets
            // it whether the restore succeeds or throws.
            activity.taskState.keepAlive = true;
            ThreadPools.restoringMessages = true;
            resp = SmsSyncManager.getInstance()
                    .restoreMessages(activity,
                    activity.personalInfo.getUserName(),
                    "1008", activity.accessToken, 1,
                    activity.progressHandler,
                    activity.taskState);
            Log.i(">>", "resp=" + resp);
        } catch (CancellationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ContactException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (activity.taskState != null) {
                activity.taskState.keepAlive = false;
            }
            ThreadPools.restoringMessages = false;
        }
        return resp;
    }

    protected void onBackupFinished(Boolean result) {
        super.onPostExecute(result);
        activity.progressHandler.sendEmptyMessage(0);
        activity.sendBroadcast(
                new Intent("MMS_REFRESH_MESSAGE_ACTION"));
        activity.sendBroadcast(
                new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
        // doBackup returns a primitive boolean that is boxed, so result is never null and unboxing
        // it here cannot fail.
        if (result) {
            Message message = activity.countHandler.obtainMessage();
            message.what = 1121;
            activity.countHandler.sendMessage(message);
        }
    }
}
