/*
 * Runs the call-log backup stage on its own thread. It decodes the saved account string and calls
 * the SDK's CallLogSync.backupCallLog with a fresh RequestOptions stored on the service. It then
 * reports the outcome to AutoBackUpHandler. A null or non-zero result resets the timer counters
 * and sends a 10003 failure for stage 102. Success sends CALLLOG_REFRESH with 100, which starts
 * the handler's timed progress that ends with the stage's finish message.
 */
package com.cyrovio.cloudcontacts.service;

import android.os.Message;
import android.util.Base64;

import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com._21cn.cloudcontact.sdk.calllog.CallLogSync;
import com._21cn.cloudcontact.sdk.response.BackupResponse;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

class UploadAccountsThread extends Thread {
    final AutoBackUpService backUpService;
    
    UploadAccountsThread(AutoBackUpService service) {
        backUpService = service;
    }

    @Override
    public void run() {
        DebugLog.logError(AutoBackUpService.TAG, "拔号记录自动备份开启");
        // This decodes the string's bytes rather than the string itself; for a Base64 value both
        // give the same account string.
        String saveAccounts = new String(Base64.decode(
                backUpService.prefs.getStringParam("SAVE_ACCOUNTS", "").getBytes(), 0));

        String version = null;
        BackupResponse result = null;
        try {
            version = ContactsUtils.getVersionName(CloudContactsApplication
                    .getAppContext());
            backUpService.backupClient = new RequestOptions();
            result = CallLogSync.getInstance().backupCallLog(
                    CloudContactsApplication.getAppContext(),
                    "1008", version,
                    saveAccounts, 1, 0, null, null, backUpService.backupClient);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.debug(AutoBackUpService.TAG, "上传失败");
            backUpService
                    .sendMessage(
                            10003,
                            backUpService
                                    .getResources()
                                    .getString(
                                            R.string.calllog_sync_backup_fail),
                            0, 102);

        }
        // Example: a response with code 0 passes and reaches the refresh message; a response with
        // code 1, or no response, resets pendingCount and timerPeriod to 0 and reports failure.
        if (result == null || result.getCode() != 0) {
            DebugLog.debug(AutoBackUpService.TAG, "上传失败");
            backUpService.timerPeriod = 0;
            backUpService.pendingCount = 0;
            backUpService.sendMessage(
                    10003,
                    backUpService
                            .getResources()
                            .getString(
                                    R.string.calllog_sync_backup_fail),
                    0, 102);

            return;
        }
        DebugLog.debug(AutoBackUpService.TAG, "恢复后结果：" + result.toString());
        Message message = backUpService.handler.obtainMessage();
        // arg1 100 becomes the period that AutoBackUpHandler passes to scheduleTimer for the
        // call-log progress ticks.
        message.arg1 = 100;
        message.what = Constants.CALLLOG_REFRESH;
        message.sendToTarget();
    }
}
