package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.relative.model.RelativeRequest;

/** The friend list's apply: as ApplyRelativeTask, on the friend list's rows. */
class SendApplyTask extends ApplyRelativeTask {

    SendApplyTask(Context context, FriendListActivity activity, boolean showDialog, String applyText,
            RelativeRequest request, int position) {
        // Applies go through the friend list's adapter and account. position is the row the apply
        // is for.
        super(context, activity.adapter, activity.account, showDialog, applyText, request, position);
    }
}
