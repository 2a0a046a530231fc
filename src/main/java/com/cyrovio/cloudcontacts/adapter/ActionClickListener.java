/*
 * Handles a tap on a row's save or receive button by starting an ActionThread, which reads the
 * adapter, card and list position captured here when the row was bound.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;

class ActionClickListener implements View.OnClickListener {
    final CardListAdapter adapter;

    final CloudCardItem card;

    final int position;

    ActionClickListener(CardListAdapter adapter, CloudCardItem card, int position) {
        this.adapter = adapter;
        this.card = card;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new ActionThread(this).start();
    }
}
