/*
 * Handles a tap on a whole row by starting an ItemClickThread, which receives the adapter, card
 * and list position captured when the row was bound.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;

class ItemClickListener implements View.OnClickListener {
    final CardListAdapter adapter;

    final CloudCardItem card;

    final int position;

    ItemClickListener(CardListAdapter adapter, CloudCardItem card, int position) {
        this.adapter = adapter;
        this.card = card;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new ItemClickThread(this).start();
    }
}
