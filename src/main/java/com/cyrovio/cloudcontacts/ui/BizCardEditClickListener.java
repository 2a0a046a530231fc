/*
 * Opens BizCardEditActivity for the detail screen's current card, passing the card under
 * "bizcard_info" and edit type 1, and waits for a result delivered under request code 1256.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.view.View;

class BizCardEditClickListener implements View.OnClickListener {
    final BizCardDetailActivity activity;

    BizCardEditClickListener(BizCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivity(), BizCardEditActivity.class);
        intent.putExtra("bizcard_info", activity.cardInfo);
        intent.putExtra("bizcard_edit_type", 1);
        activity.startActivityForResult(intent, 1256);
    }
}
