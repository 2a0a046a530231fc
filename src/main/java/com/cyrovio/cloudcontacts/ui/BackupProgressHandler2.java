package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 备份进度百分比显示
 */
class BackupProgressHandler2 extends Handler {
    /**
     * 进度
     */
    private int tick;
    /**
     * 峰值
     */
    private int peak;
    /**
     * 毫秒
     */
    private int delayMs = 50;
    
    private TextView percentView;

	final AddressBookBackupActivity activity;

    public BackupProgressHandler2(AddressBookBackupActivity activity, TextView text) {
    	this.activity = activity;
        percentView = text;
    }
    
    /**
     * 处理程序
     */
    @Override
    public void handleMessage(Message msg) {
        // 更新峰值
        if (peak < msg.arg1)
            peak = msg.arg1;

        // Each message raises the peak to its arg1 if larger; the handler's own re-posted ticks
        // carry arg1 = 0, so only outside messages move the peak, and a peak of 100 or more ends
        // the run.
        if (peak < 100) {
            tick++;

            // The display is held at 99% and no further tick is posted, so only a message with
            // arg1 of 100 or more finishes it.
            if (tick >= 99) {
                percentView.setText("99%");
            } else {
                // Once the display overtakes the reported peak, the re-post delay grows from 1000
                // ms by 1000 ms per tick (1000, 2000, 3000), and drops back to 50 ms while still
                // behind.
                if (tick > peak) {
                    if (delayMs < 1000)
                        delayMs = 1000;
                    else
                        delayMs += 1000;
                } else
                    delayMs = 50;

                Message newMsg = obtainMessage();
                newMsg.arg1 = 0;
                this.sendMessageDelayed(newMsg, delayMs);
                
                percentView.setText(tick + "%");
            }
        } else {
            percentView.setText("100%");
            // Resetting lets the same handler drive the next backup from zero; a tick still queued
            // is dropped so it cannot restart the count.
            tick = 0;
            peak = 0;
            removeMessages(0);

            activity.hideLoading();
        }
    }
}
