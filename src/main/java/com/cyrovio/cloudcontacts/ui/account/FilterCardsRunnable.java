/*
 * Stores in the fragment's cloud-card database each card from the given list whose rank is not 1
 * and whose cloud-card id is not already persisted. Rank-1 items are the ones LoadCloudCardsTask
 * builds from business cards. At most one insert is issued, and none when the input is null or
 * empty or every card is filtered out.
 */
package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;

import java.util.ArrayList;
import java.util.List;

class FilterCardsRunnable implements Runnable {
	private List<CloudCardItem> cardlist;
	
	final ContactListFragment fragment;
	
	public FilterCardsRunnable(ContactListFragment fragment, List<CloudCardItem> cardlist) {
		this.fragment = fragment;
		this.cardlist = cardlist;
	}

	@Override
	public void run() {
		if (cardlist != null && !cardlist.isEmpty()) {
			List<CloudCardItem> storeCards = new ArrayList<CloudCardItem>();
			List<Long> persistedIds = fragment.cloudCardManager.queryCloudCardIds();
			if (persistedIds != null && !persistedIds.isEmpty()) {
				for (CloudCardItem item : cardlist) {
					if (item.getRank() != 1) {
						if (!persistedIds.contains(item.getCloudCardId())) {
							storeCards.add(item);
						}
					}
				}
			} else {
				for (CloudCardItem item : cardlist) {
					if (item.getRank() != 1) {
						storeCards.add(item);
					}
				}
			}
			if (!storeCards.isEmpty()) {
				fragment.cloudCardManager.insertCloudCards(storeCards);
			}
		}
	}

}
