/*
 * Saves one card into the device contacts on a separate thread; callers must use start(), because
 * run() alone would execute on the calling thread.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardUtil;

class CardExchangeThread extends Thread {
	final ExchangeCloudCardsActivity activity;
	final CloudCardDetail card;
	
	CardExchangeThread(ExchangeCloudCardsActivity activity, CloudCardDetail card) {
		this.activity = activity;
		this.card = card;
	}

	@Override
	public void run() {
		CloudCardUtil.saveCardToContacts(card, activity);
	}

}
