/*
 * Starts a DeleteRelationThread on every click, so the relation deletion runs off the UI thread
 * and its result comes back through the activity's statusHandler.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.View;

/**
 *
 * 删除与自己的名片的关联关系
 *
 */
class DeleteRelationClickListener implements android.view.View.OnClickListener {
    final ExchangeCloudCardsActivity activity;

    DeleteRelationClickListener(ExchangeCloudCardsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        new DeleteRelationThread(this).start();
    }
}
