/*
 * Broadcast receiver for the flock member screen. The member-list action reloads the members and
 * the flock-info action reloads the flock info; other actions are ignored. CardRemoveTask,
 * CardRequestTask, CardSaveTask and CardSubmitTask send the member-list action, and CardSaveTask
 * also sends the flock-info action.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FlockUpdateReceiver2 extends BroadcastReceiver {

    final FlockMemberActivity activity;

    FlockUpdateReceiver2(FlockMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 更新群组成员列表
        if (action.equals("com.cyrovio.cloudcontacts.action.update.flock.member.list")) {
            activity.loadMembers(false);
        } else if (action.equals("com.cyrovio.cloudcontacts.action.update.flock.info")) {
            // 更新群组信息
            activity.loadFlockInfo(false);
        }
    }
}
