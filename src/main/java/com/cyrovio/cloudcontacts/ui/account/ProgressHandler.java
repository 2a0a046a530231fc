/*
 * Turns counts sent to the owner into step messages for its animated counters. What 6 goes to
 * contactCountUpdater, 7 to ecloudCountUpdater, 8 to flowCoinCountUpdater and 9 to
 * ecloudSizeAnimator, each as what 0 with the step in arg1 and the final count in arg2. Types 7
 * and 9 also set the level icon. Other types are ignored.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.R;

/**
 * 账户数量信息更新处理器
 */
class ProgressHandler extends Handler {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    ProgressHandler(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int levelProgress = 1;
        Message levelMessage = null;
        switch (msg.what) {
            case 6:
                // The step is one tenth of the count, with a minimum of 1. A count of 9 steps by
                // 1, 25 by 2 and 100 by 10.
                if (msg.arg1 >= 10) {
                    levelProgress = msg.arg1 / 10;
                }
                // A fresh Message is built instead of forwarding msg, because the Looper recycles
                // msg after handleMessage returns.
                levelMessage = new Message();
                levelMessage.arg1 = levelProgress;
                levelMessage.arg2 = msg.arg1;
                levelMessage.what = 0;
                owner.contactCountUpdater.sendMessage(levelMessage);// 更新联系人数量控件
                break;
            case 7:
                if (msg.arg1 >= 10) {
                    levelProgress = msg.arg1 / 10;
                }
                levelMessage = new Message();
                levelMessage.arg1 = levelProgress;
                levelMessage.arg2 = msg.arg1;
                levelMessage.what = 0;
                owner.ecloudCountUpdater.sendMessage(levelMessage);// 更新云联系人控件
                owner.levelIcon.setImageResource(R.drawable.ic_account_level_1);// 设置账户等级信息
                break;
            case 8:
                // Below 30 the coin step is fixed at 3; from 30 on it is a thirteenth of the
                // count. So 26 steps by 3, 30 by 2 and 130 by 10.
                if (msg.arg1 < 30) {
                    levelProgress = 3;
                } else {
                    levelProgress = msg.arg1 / 13;
                }
                levelMessage = new Message();
                levelMessage.arg1 = levelProgress;
                levelMessage.arg2 = msg.arg1;
                levelMessage.what = 0;
                owner.flowCoinCountUpdater.sendMessage(levelMessage);// 更新云币数量
                break;
            case 9:
                if (msg.arg1 >= 10) {
                    levelProgress = msg.arg1 / 10;
                }
                levelMessage = new Message();
                levelMessage.arg1 = levelProgress;
                levelMessage.arg2 = msg.arg1;
                levelMessage.what = 0;
                owner.ecloudSizeAnimator.sendMessage(levelMessage);//更新云空间大小
                owner.levelIcon.setImageResource(R.drawable.ic_account_level_2);// 设置账户等级信息
                break;
            default:
                break;
        }
    }
}
