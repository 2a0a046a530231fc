/*
 * Background task that runs a forced contact sync and reports on the activity: doInBackground
 * calls backup, which shows the loading view, builds a RequestOptions stored in activity.taskState
 * and syncs with the activity's token and user name, sending progress to progressHandler.
 * onPostExecute hands the response to handleResult, which hides the loading view and, on success,
 * asks countHandler to refresh the server count.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.response.ContactSyncResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.concurrent.CancellationException;

/**
 * 后台同步通讯录任务
 *
 */
class BackupTask3 extends ProgressDialogTask {
    final AddressBookBackupActivity activity;

    BackupTask3(AddressBookBackupActivity activity, Context context, boolean showLoad) {
        super(context, showLoad);

        this.activity = activity;
    }

    protected ContactSyncResponse backup(Object... objs) {
        this.activity.progressHandler.sendEmptyMessage(1);

        try {
            // Kept on the activity, where the finally block below clears keepAlive once the sync
            // ends or fails.
            this.activity.taskState = new RequestOptions(false, true, 1);
            return new AddressBookSyncer().syncContactsForced(this.activity, "1008", this.activity.accessToken,
                    this.activity.personalInfo.getUserName(), this.activity.progressHandler, this.activity.taskState);
        } catch (CancellationException e) {
            e.printStackTrace();
        } catch (ContactException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.activity.taskState != null) {
                this.activity.taskState.keepAlive = false;
            }
        }

        // Every caught exception ends here, so handleResult receives null and skips the count
        // refresh.
        return null;
    }

    protected void handleResult(ContactSyncResponse resp) {
        // super.onPostExecute runs the base task's handling directly; calling the overridden
        // onPostExecute here would loop back into handleResult.
        super.onPostExecute(resp);

        this.activity.progressHandler.sendEmptyMessage(0);

        if (resp != null && resp.getCode() == 0) {
            Message message = this.activity.countHandler.obtainMessage();
            message.what = 1122;
            this.activity.countHandler.sendMessage(message);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.backup(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResult((ContactSyncResponse) result);
    }
}
