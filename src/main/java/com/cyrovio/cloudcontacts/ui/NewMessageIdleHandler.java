/*
 * Another Handler subclass for the new-message screen; it only keeps the screen in a field.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;

/**
 * 写信界面Handler
 */
class NewMessageIdleHandler extends Handler {
    final NewMessageActivity activity;

    /**
     * 创建写信界面Handler
     *
     * @param activity 写信界面
     */
    NewMessageIdleHandler(NewMessageActivity activity) {
        this.activity = activity;
    }
}
