/*
 * Answers the exchange confirmation for one search result. Confirming records a tracking event,
 * marks the position as sent and starts the exchange thread; completing only dismisses the dialog.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecord;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.util.EventTracker;

class ExchangeDialogListener implements InputListener {

	final SearchCloudCardsActivity activity;
	final int position;
	final ApplyRecord cardItem;
	final InputDialog dialog;

	ExchangeDialogListener(SearchCloudCardsActivity activity, int position, ApplyRecord cardItem, InputDialog dialog) {
		this.activity = activity;
		this.position = position;
		this.cardItem = cardItem;
		this.dialog = dialog;
	}

	@Override
	public void onComplete() {
		dialog.dismiss();
	}

	@Override
	public void onConfirm(String value) {
		EventTracker.trackEvent(activity.getActivity(), "CloudCard_Exchange", "key", "value");
		// The flag is set before the request so the row reads as sent at once; ExchangeCardThread
		// clears it if the server returns a non-zero code.
		activity.sentFlags[position] = true;
		activity.startExchangeThread(cardItem, position);
	}

}
