/*
 * Handles a row's delete button by recording the delete event and asking the adapter for the
 * confirmation dialog, so nothing is removed until the user confirms.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.util.EventTracker;

class DeleteClickListener implements View.OnClickListener {
    final CardListAdapter adapter;

    final CloudCardItem card;

    DeleteClickListener(CardListAdapter adapter, CloudCardItem card) {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        EventTracker.trackEvent(adapter.context, "CloudCard_Delete", "key", "value");
        adapter.showDeleteDialog(adapter.context, card);
    }
}
