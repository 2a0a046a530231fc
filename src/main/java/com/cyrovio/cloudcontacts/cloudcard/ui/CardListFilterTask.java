/*
 * Inserts into activity.cardStore each loaded card whose state is not 1 and whose cloud card id
 * the store does not already hold. For example, loaded ids 5, 7 and 9 with the store holding 7
 * insert 5 and 9; a null or empty list inserts nothing.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;

import java.util.ArrayList;
import java.util.List;

class CardListFilterTask implements Runnable {
	final CloudCardListActivity activity;
	
	public CardListFilterTask(CloudCardListActivity activity, List loaded) {
		this.activity = activity;
		cards = loaded;
	}

	private List<CloudCardItem> cards;
	@Override
	public void run() {
		List<CloudCardItem> identityCards = new ArrayList<CloudCardItem>();
		if (cards != null && !cards.isEmpty()) {
			List<Long> cardStoreIds = activity.cardStore.queryCloudCardIds();
			if (cardStoreIds == null || cardStoreIds.isEmpty()) {
				for (CloudCardItem card : cards) {
					if (card.getState() == 1) continue;
					identityCards.add(card);
				}
			} else {
				// only cards that are not stored yet
				for (CloudCardItem card : cards) {
					if (card.getState() == 1) continue;
					Long cardid = card.getCloudCardId();
					if (!cardStoreIds.contains(cardid)) {
						identityCards.add(card);
					}
				}
			}
			// The insert is skipped when nothing new remains, for example when every loaded card
			// has state 1.
			if (!identityCards.isEmpty()) {
				activity.cardStore.insertCloudCards(identityCards);
			}
		}
	}
}
