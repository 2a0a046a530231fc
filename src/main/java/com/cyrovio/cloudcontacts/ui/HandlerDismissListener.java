/*
 * When the post-delete toast closes, broadcasts the
 * "com.cyrovio.cloudcontacts.action.update.bizcard_list" action through the detail activity, then
 * finishes that activity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.DialogInterface;
import android.content.Intent;

class HandlerDismissListener implements DialogInterface.OnDismissListener {
    final BizCardDetailHandler handler;

    HandlerDismissListener(BizCardDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent(
                "com.cyrovio.cloudcontacts.action.update.bizcard_list");
        handler.activity.sendBroadcast(intent);
        handler.activity.finish();
    }
}
