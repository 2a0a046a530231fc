package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Runs deleteCard on the current card once the dialog is confirmed.
 */
class BizCardDetailIdListener implements InputListener {
    final BizCardDetailActivity activity;

    BizCardDetailIdListener(BizCardDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onComplete() {
        
    }

    @Override
    public void onConfirm(String data) {
        // Needs cardInfo to be loaded, or this throws NullPointerException.
        activity.deleteCard(activity.cardInfo.getCardId());
    }
}
