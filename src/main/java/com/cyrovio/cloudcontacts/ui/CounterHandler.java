package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 渐变数字
 */
class CounterHandler extends Handler {
    private TextView textView;
    final AddressBookBackupActivity activity;
    /**
     * 是否还在运行
     */
    private boolean running = false;

    /**
     * 设置是否还在运行
     * @param running
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 是否还在运行
     * @return
     */
    public boolean isRunning() {
        return this.running;
    }

    public CounterHandler(AddressBookBackupActivity activity, TextView textView) {
    	this.activity = activity;
        this.textView = textView;
        
    }

    /**
     * 处理消息
     * arg1 增量
     * arg2 目标值
     */
    @Override
    public void handleMessage(Message msg) {
        // what holds the value shown so far, arg1 the step and arg2 the target; each pass adds one
        // step and re-posts every 50 ms until the target is reached.
        int num = msg.what + msg.arg1;
        // Above 9999 the display is capped and counting stops, even if arg2 is higher.
        if (num > 9999) {
            this.textView.setText("9999");
            running = false;
            // Reported on both stop paths so the activity can tell when every counter is idle.
            activity.notifyIfIdle();
        } else {
            if (num >= msg.arg2) {
                // Clamping means a step that overshoots still ends exactly on the target, e.g. 90
                // + 20 with target 100 shows 100.
                num = msg.arg2;
                running = false;
                activity.notifyIfIdle();
            } else {
                msg.what = num;
                this.sendMessageDelayed(this.obtainMessage(msg.what, msg.arg1, msg.arg2), 50);
            }
            this.textView.setText(String.valueOf(num));
        }
    }

    
}
