/*
 * Shows the detail screen's more menu at the bottom of the window, anchored to the decor view, but
 * only after a card has been loaded into cardInfo.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.Gravity;
import android.view.View;

class BizCardPopupClickListener implements View.OnClickListener {
    final BizCardDetailActivity activity;

    BizCardPopupClickListener(BizCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.cardInfo != null) {
            activity.moreMenu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
