/*
 * Receives the end-of-stage broadcasts for SMS and call-log backup and turns them into handler
 * messages on AutoBackUpService. A result of "0" becomes a 69640 finish message. For SMS, "-1"
 * becomes a 10003 failure; for call logs, any result other than "0" does. Each message is tagged
 * with its stage id. The smsSync and callLogSync flags decide whether a stage's result is
 * reported; with call-log sync off, the receiver stops the service instead.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * 接收短信同步完成的广播
 */
class AutoBackUpReceiver extends BroadcastReceiver {
    final AutoBackUpService backUpService;
    
    AutoBackUpReceiver(AutoBackUpService service) {
        backUpService = service;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.debug(AutoBackUpService.TAG, "action : " + action);

        if (intent.getAction().equals("SYNC_SMS_ACTION_FINISH")) {// 短信
            Bundle bundle = intent.getExtras();
            String result = bundle.getString("result");
            if (backUpService.smsSync) {
                if ("0".equals(result)) {// 成功
                    String content = context.getResources().getString(
                            R.string.sms_sync_backup_finish);
                    backUpService.sendMessage(69640,
                            content, 0, 101);
                    // The handler also saves SMS_SYNC_TIME_KEY when it processes the 69640 for
                    // stage 101, so this key is written twice on success.
                    backUpService.prefs.saveLongParam("SMS_SYNC_TIME_KEY", System.currentTimeMillis());
                } else if ("-1".equals(result)) {
                    String content = context.getResources().getString(
                            R.string.sms_sync_backup_fail);
                    backUpService.sendMessage(10003,
                            content, 0, 101);
                } else if ("-2".equals(result)) {
                }
            }

            // With an SMS stage showing, the finish or fail message sent above makes the handler
            // start the call-log stage; it is started here only when the handler does not.
            if (!backUpService.smsSync || backUpService.notificationId == 0
                    || !("0".equals(result) || "-1".equals(result))) {
                // Examples: with smsSync off, or with result "-2", the call-log stage starts from
                // here; with result "0" and an active stage, the handler starts it instead.
                backUpService.startCallLogSync();
            }
            
        } else if (intent.getAction().equals(backUpService.callLogResultAction)) { // 通话记录同步结果广播
            Bundle bundle = intent.getExtras();
            String result = bundle.getString("result");
            // With call-log sync off, the result is ignored and the service stops at once.
            if (backUpService.callLogSync) {
                if ("0".equals(result)) { // 通话记录同步成功
                    String content = context.getResources().getString(
                            R.string.calllog_sync_backup_finish);
                    backUpService.sendMessage(69640,
                            content, 0, 102);
                    
                    backUpService.prefs.saveLongParam("dial_sync_time_key", System.currentTimeMillis());
                } else { // 通话记录同步失败
                    String content = context.getResources().getString(
                            R.string.calllog_sync_backup_fail);
                    // Any result other than "0", including a missing one, is reported as a
                    // call-log failure.
                    backUpService.sendMessage(10003,
                            content, 0, 102);
                }
            } else {
                backUpService.stopSelf();
            }
        }

    }

}
