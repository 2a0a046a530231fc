package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Reloads the card list once the dialog is confirmed; the entered text is ignored.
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
        activity.fetchCardList();
    }
}
