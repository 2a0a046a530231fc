/*
 * When the update-success toast closes, hides the detail activity's action button and leaves the
 * screen open.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.DialogInterface;
import android.view.View;

class HandlerLayoutDismissListener implements DialogInterface.OnDismissListener{
    final BizCardDetailHandler handler;

    HandlerLayoutDismissListener(BizCardDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.activity.actionButton.setVisibility(View.GONE);
    }
}
