/*
 * Reads pendingCount on the timer thread and posts it to the backup handler as a 20089 tick;
 * AutoBackUpHandler shows it as call-log progress and then raises the count.
 */
package com.cyrovio.cloudcontacts.service;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final AutoBackUpService backUpService;
    ProgressTimerTask(AutoBackUpService service) {
        backUpService = service;
    }

    @Override
    public void run() {
        Message message = backUpService.handler.obtainMessage();
        message.what = 20089;
        message.arg1 = backUpService.pendingCount;
        message.sendToTarget();
    }
}
