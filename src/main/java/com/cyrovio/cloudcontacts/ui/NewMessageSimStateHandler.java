/*
 * Re-initialises the new-message screen's SIM views when this Handler gets message code 33; every
 * other code is ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * 写信界面Sim卡状态刷新
 *
 */
class NewMessageSimStateHandler extends Handler {
    final NewMessageActivity activity;

    /**
     * 创建写信界面Sim卡状态刷新
     *
     * @param activity 写信界面
     */
    NewMessageSimStateHandler(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // handleMessage runs on the looper thread this handler was created on, so initSim is
        // called there.
        super.handleMessage(msg);
        switch (msg.what) {
            case 33:
                DebugLog.info("info", "Sim卡状态变化更新界面");
                activity.initSim();
                break;
            default:
                break;
        }
    }
}
