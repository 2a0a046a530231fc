/*
 * Drives the backup notification through three stages in order: contacts (100), SMS (101) and call
 * logs (102). Progress messages redraw the RemoteViews progress bar. Finish and fail messages
 * replace the bar with a text line and start the next stage through startSmsSync or
 * startCallLogSync, and the last stage stops the service. It also advances a timed call-log
 * progress count: CALLLOG_REFRESH hands its period to scheduleTimer, and ticks (20089) report and
 * raise pendingCount until it reaches 100. State is shared with AutoBackUpService through its
 * notificationId, notification, pendingCount, timerPeriod and timer fields.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;

/**
 * Updates the backup notification and chains the sync stages. The stored notificationId
 * selects the stage: 100 for contacts, 101 for SMS, and 102 for call logs; a message that names
 * the call-log stage in arg2 selects that stage.
 */
class AutoBackUpHandler extends Handler {

    final AutoBackUpService backUpService;

    AutoBackUpHandler(AutoBackUpService service) {
        backUpService = service;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // A skipped call-log stage reports its result while notificationId still holds the SMS stage.
        int id = msg.arg2 == 102 ? msg.arg2 : backUpService.notificationId;

        // A notificationId of 0 means no stage is active, so every message is dropped.
        if (id == 0) {
            return;
        }

        // UploadAccountsThread sends CALLLOG_REFRESH with arg1 100 after a successful call-log
        // upload, and that value becomes the timer period.
        if (what == Constants.CALLLOG_REFRESH) {
            int period = msg.arg1;
            backUpService.scheduleTimer(period);
        } else if (what == 20089) {
            int currentProgress = msg.arg1;
            // At 100 the counters are reset, a 69640 finish for stage 102 is queued and the timer
            // is cancelled; the queued 69640 is handled only after this tick finishes.
            if (backUpService.pendingCount == 100) {
                backUpService.timerPeriod = 0;
                backUpService.pendingCount = 0;

                backUpService.sendMessage(69640,
                        backUpService.getResources().getString(
                                R.string.auto_backup_calllog_finish), 0, 102);
                if (backUpService.timer != null) {
                    backUpService.timer.cancel();
                }
            }
            // Equal values pass the second test and unequal ones the first, so every tick reports
            // progress and raises the counter. Example: a tick with arg1 42 shows 42% and
            // pendingCount becomes 43.
            if (backUpService.pendingCount != backUpService.timerPeriod
                    || backUpService.pendingCount <= backUpService.timerPeriod) {
                backUpService.sendMessage(69635,
                        backUpService.getResources().getString(
                                R.string.auto_backup_calllog), currentProgress, 102);
                backUpService.pendingCount++;
            }
        } else if (what == Constants.MESSAGE_BACKUP_BREAK || what == 69639) {
            Toast.makeText(backUpService,
                    backUpService.getResources().getString(R.string.messsage_backup_break), Toast.LENGTH_SHORT)
                    .show();
            // What 100006, or the SDK's 69639 (no messages to back up), cancels the notification
            // and broadcasts result "-2". The receiver takes no SMS status action for that result
            // and moves on to the call-log stage.
            backUpService.notificationManager.cancel(id);

            Intent intent = new Intent("SYNC_SMS_ACTION_FINISH");
            Bundle bundle = new Bundle();
            bundle.putString("result", "-2");
            intent.putExtras(bundle);
            backUpService.sendBroadcast(intent);
        } else {
            // The branches below edit the notification's RemoteViews, so messages that arrive
            // before the notification is built are dropped.
            if (backUpService.notification == null) {
                return;
            }

            if (what == 69635) {
                int currentProgress = msg.arg1;
                String content = (String) msg.obj;
                // contentView is the deprecated Notification field, which is why the method
                // suppresses deprecation warnings.
                RemoteViews contentView = backUpService.notification.contentView;
                contentView.setTextViewText(
                        R.id.notify_tv_percent,
                        currentProgress + "%");
                contentView.setProgressBar(R.id.notify_status_progress, 100,
                        currentProgress, false);
                if (!TextUtils.isEmpty(content)) {
                    contentView.setTextViewText(R.id.notify_status_from,
                            content);
                }
                // Posting again with the same id updates the existing notification in place
                // instead of adding a new one.
                backUpService.notificationManager.notify(id,
                        backUpService.notification);
            } else if (what == 10001) {
                // 10001 removes the stage's notification without starting the next stage; only at
                // the call-log stage does it also stop the service.
                backUpService.notificationManager.cancel(id);
                if (id == 102) {
                    backUpService.stopSelf();
                }
            } else if (what == 69640) {
                RemoteViews contentView = backUpService.notification.contentView;
                String content = "";
                // The text is picked by notificationId, not id. A 69640 with arg2 102 sent while
                // notificationId is 101 shows the SMS text but runs the call-log branch below.
                if (backUpService.notificationId == 100) {
                    content = backUpService
                            .getResources()
                            .getString(R.string.contact_sync_backup_finish);
                } else if (backUpService.notificationId == 101) {
                    content = backUpService
                            .getResources()
                            .getString(R.string.sms_sync_backup_finish);
                } else if (backUpService.notificationId == 102) {
                    content = backUpService
                            .getResources()
                            .getString(R.string.calllog_sync_backup_finish);
                }
                contentView
                        .setViewVisibility(R.id.notify_tv_percent, View.GONE);
                contentView.setViewVisibility(
                        R.id.notify_status_progress,
                        View.GONE);
                contentView
                        .setViewVisibility(R.id.auto_sync_finish,
                                View.VISIBLE);
                contentView.setTextViewText(R.id.auto_sync_finish, content);
                backUpService.notificationManager.notify(id,
                        backUpService.notification);

                // Each stage saves its finish time under its own preference key before starting
                // the next stage; the call-log stage ends the service.
                if (id == 100) {
                    backUpService.prefs.saveLongParam("contact_sync_time_key",
                            System.currentTimeMillis());
                    backUpService.startSmsSync();
                } else if (id == 101) {
                    backUpService.prefs.saveLongParam("SMS_SYNC_TIME_KEY",
                            System.currentTimeMillis());
                    backUpService.startCallLogSync();
                } else if (id == 102) {
                    backUpService.prefs.saveLongParam("dial_sync_time_key",
                            System.currentTimeMillis());
                    backUpService.stopSelf();
                }
            } else if (what == 10003
                    || what == 131074
                    || what == 131073
                    || what == 69638) {
                // Several failure codes share this branch. It shows the stage's failure text the
                // same way the finish branch does, but saves no sync time, and it still starts the
                // next stage, so a failed stage does not halt the chain.
                String content = "";
                if (backUpService.notificationId == 100) {
                    content = backUpService
                            .getResources()
                            .getString(R.string.contact_sync_backup_fail);
                } else if (backUpService.notificationId == 101) {
                    content = backUpService
                            .getResources()
                            .getString(R.string.sms_sync_backup_fail);
                } else if (backUpService.notificationId == 102) {
                    content = backUpService
                            .getResources()
                            .getString(R.string.calllog_sync_backup_fail);
                }
                
                RemoteViews contentView = backUpService.notification.contentView;
                contentView
                        .setViewVisibility(R.id.notify_tv_percent, View.GONE);
                contentView.setViewVisibility(
                        R.id.notify_status_progress,
                        View.GONE);
                contentView
                        .setViewVisibility(R.id.auto_sync_finish,
                                View.VISIBLE);
                contentView.setTextViewText(R.id.auto_sync_finish, content);
                backUpService.notificationManager.notify(id,
                        backUpService.notification);

                if (id == 100) {
                    backUpService.startSmsSync();
                } else if (id == 101) {
                    backUpService.startCallLogSync();
                } else if (id == 102) {
                    backUpService.stopSelf();
                }
            }
        }
    }
}
