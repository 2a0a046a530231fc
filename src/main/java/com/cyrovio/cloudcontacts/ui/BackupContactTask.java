/*
 * Backs up the call log through CallLogSync while ProgressDialogTask manages a dialog.
 * doInBackground calls sendRequest, and onPostExecute hands the result to handleResult. The task
 * works with AddressBookBackupActivity only through its fields: progressHandler gets message 1 at
 * the start and 0 at the end, taskState holds the request options, and countHandler is told when a
 * backup succeeds.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.response.BackupResponse;
import com._21cn.cloudcontact.sdk.calllog.CallLogSync;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.io.IOException;
import java.util.concurrent.CancellationException;

class BackupContactTask extends ProgressDialogTask {

    final AddressBookBackupActivity activity;

    BackupContactTask(AddressBookBackupActivity activity, Context context, boolean showDialog)
    {
        super(context, showDialog);
        this.activity = activity;
    }

    protected BackupResponse sendRequest(Object... params)
    {
        // This stays null whenever any exception is caught and printed, so failures reach
        // handleResult as a null response, not as a thrown exception.
        BackupResponse response = null;
        activity.progressHandler.sendEmptyMessage(1);
        try
        {
            // Each run replaces taskState with a fresh RequestOptions. keepAlive is true only
            // while the request runs and is reset in the finally block even when the request
            // fails.
            activity.taskState = new RequestOptions(false, true, 1);
            activity.taskState.keepAlive = true;
            response = CallLogSync.getInstance().backupCallLog(activity, "1008", activity.accessToken, activity.personalInfo.getUserName(), 1, 0, null, activity.progressHandler, activity.taskState);
        }catch(CancellationException e) {
        	e.printStackTrace();
        }catch (IOException e) {
        	e.printStackTrace();
        }catch (ContactException e) {
        	e.printStackTrace();
        }catch (Exception e) {
        	e.printStackTrace();
        }finally{
            if(activity.taskState != null)
                activity.taskState.keepAlive = false;
        }
        return response;
    }

    protected void handleResult(BackupResponse response)
    {
        // The parent's onPostExecute is called explicitly because this class overrides
        // onPostExecute to reach handleResult.
        super.onPostExecute(response);
        activity.progressHandler.sendEmptyMessage(0);
        // Only a non-null response with code 0 sends message 1122 to countHandler. A null or
        // failed response only hides the progress.
        if((response != null) && (response.getCode() == 0))
        {
            Message message = activity.countHandler.obtainMessage();
            message.what = 1122;
            activity.countHandler.sendMessage(message);
        }
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return sendRequest(params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        handleResult((BackupResponse)result);
    }
}
