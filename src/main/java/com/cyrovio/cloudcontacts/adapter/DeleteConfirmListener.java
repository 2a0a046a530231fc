/*
 * Receives the delete dialog's result: confirming starts a DeleteThread for the captured card and
 * ignores the entered text, while onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.dialog.InputListener;

class DeleteConfirmListener implements InputListener {
    final CardListAdapter adapter;

    final CloudCardItem card;

    final Context context;

    DeleteConfirmListener(CardListAdapter adapter, CloudCardItem card, Context context) {
        this.adapter = adapter;
        this.card = card;
        this.context = context;
    }

    @Override
    public void onComplete() {}

    @Override
    public void onConfirm(String s) {
        new DeleteThread(this).start();
    }
}
