/*
 * Restores call logs in the background for AddressBookBackupActivity. It follows the same order as
 * the contact restore: message 1 first, then a fresh RequestOptions in activity.taskState with
 * keepAlive set, and the ThreadPools.restoringCallLog flag raised while CallLogSync.restoreCallLog
 * runs. The flag and keepAlive are cleared afterwards. onPostExecute sends message 0, broadcasts
 * the call-log update action and, only for a true result, sends 1121 to the count handler.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com._21cn.cloudcontact.sdk.calllog.CallLogSync;
import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.IOException;
import java.util.concurrent.CancellationException;

class CallLogRestoreTask extends ProgressDialogTask {
    final AddressBookBackupActivity activity;

    CallLogRestoreTask(AddressBookBackupActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    /**
     * 通话记录恢复
     */
    @Override
    protected Boolean doInBackground(Object... params) {
        activity.progressHandler.sendEmptyMessage(1);
        Boolean resp = false;
        try {
        	// Start and end times bracket only the restore call, so the logged difference is its
        	// duration in milliseconds; for example, 1000 and 3500 log 2500.
        	long beginTime = System.currentTimeMillis();
            DebugLog.info("info", "开始时间是：" +  beginTime);
            activity.taskState = new RequestOptions(false, true, 2);
            activity.taskState.keepAlive = true;
            ThreadPools.restoringCallLog = true;
            resp = CallLogSync.getInstance().restoreCallLog(activity, true, "1008",
                    activity.accessToken, activity.personalInfo.getUserName(), 1, activity.progressHandler, activity.taskState);
            long endTime = System.currentTimeMillis();
            DebugLog.info("info", "结束时间是：" +  endTime + "，恢复通话记录耗时：" + (endTime - beginTime));
        }
        catch (CancellationException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (ContactException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Reached on every exit path, so a failed or cancelled restore still clears keepAlive
            // and the restoring flag.
            if (activity.taskState != null) {
                activity.taskState.keepAlive = false;
            }
            ThreadPools.restoringCallLog = false;
        }
        return resp;
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean response = (Boolean) result;
        super.onPostExecute(response);
        activity.progressHandler.sendEmptyMessage(0);
        Intent intent = new Intent("com.cyrovio.cloudcontacts.action.update.calllog");
        activity.sendBroadcast(intent);
        // Message 0 and the broadcast are sent for every outcome; message 1121 is sent only when
        // the restore returned true.
        if (response) {
            Message import_msg = activity.countHandler.obtainMessage();
            import_msg.what = 1121;
            activity.countHandler.sendMessage(import_msg);
        }
    }
}
