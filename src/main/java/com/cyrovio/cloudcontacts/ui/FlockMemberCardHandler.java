/*
 * Applies a fetched member card on the main thread. Message 111 from CardFetchTask replaces
 * activity.member and memberRole and refills the fields. For a member other than the logged-in
 * user, it then calls loadDetail.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;

class FlockMemberCardHandler extends Handler {

    final FlockMemberCardActivity activity;

    FlockMemberCardHandler(FlockMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 111) {
            activity.member = (FlockMemberInfo) msg.obj;
            activity.memberRole = activity.member.getRoleId();
            activity.fillFields();

            if (!activity.isLoginUser) {
                activity.loadDetail();
            }
        }
    }
}
