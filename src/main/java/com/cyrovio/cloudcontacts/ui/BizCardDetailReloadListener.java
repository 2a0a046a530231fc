package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Logs in again and reloads the card once the dialog is confirmed; the entered text is ignored.
 */
class BizCardDetailReloadListener implements InputListener {
    final BizCardDetailActivity activity;

    BizCardDetailReloadListener(BizCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        
    }

    @Override
    public void onConfirm(String data) {
        activity.loginAndReloadCard();
    }
}
