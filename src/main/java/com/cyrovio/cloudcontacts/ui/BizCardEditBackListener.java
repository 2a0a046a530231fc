/*
 * Click handler that routes a tap through the edit activity's onBackPressed, so it behaves the
 * same as the system back key.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class BizCardEditBackListener implements View.OnClickListener {
    final BizCardEditActivity activity;

    BizCardEditBackListener(BizCardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
