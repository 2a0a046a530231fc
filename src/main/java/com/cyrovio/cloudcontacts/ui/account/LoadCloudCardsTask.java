/*
 * Loads cloud business-card data in the background and sorts it into the fragment's card lists on
 * the main thread. loadCards fetches the apply records into appliedList, then all cloud cards,
 * then the queried business cards, which it caches locally and appends as rank-1 items.
 * onCardsLoaded splits the result into exchangedList, updatedList and modifiedList by comparing
 * modify times and contact versions with locally stored cards. It then may advance the saved
 * update time and post message 1009, and it always ends with message 1010.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardListResponse;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecordsResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         获取云名片信息，包括：申请记录数据、
 *         已交换记录数据、云端名片更新信息等
 */
class LoadCloudCardsTask extends
		AsyncTask<Void, Void, ArrayList<CloudCardItem>> {

	final ContactListFragment fragment;
	
	LoadCloudCardsTask(ContactListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	protected ArrayList<CloudCardItem> loadCards(Void... params) {
		ApplyRecordsResult results = CloudCardApi.getApplyInfo(
				fragment.activity, null, null, 3, null, 1L, null, new RequestOptions());
		if (results != null) {
			// appliedList keeps its previous value when the apply request returns null.
			fragment.appliedList = (ArrayList<CloudCardItem>) results
					.getRecords();
		}
		
		ArrayList<CloudCardItem> cloudCards = (ArrayList<CloudCardItem>) CloudCardApi
				.getAllCloudCards(fragment.activity);

		BizCardListResponse bizCardListResponse = BizCardApi
				.queryBizCards(fragment.accountName, ContactsUtils.getPhoneNumber(fragment.activity),
						-1, 1, 1);
		if (bizCardListResponse != null) {
			List<BizCard> bizcards = bizCardListResponse
					.getCards();
			if (bizcards != null && !bizcards.isEmpty()) {
				Map<String, BizCard> localBizCards = BizCardDao
						.getInstance(fragment.activity).getCardMap();
				List<String> cardIds = new ArrayList<String>();
				// Each server business card takes the raw contact id of the local card with the
				// same card id, so the rewritten rows keep their link to a contact.
				for (BizCard bizcard : bizcards) {
					String cardId = bizcard.getCardId();
					cardIds.add(cardId);
					if (localBizCards != null && !localBizCards.isEmpty()) {
						BizCard localbizcard = localBizCards.get(cardId);

						if (localbizcard != null) {
							bizcard.setRawContactId(localbizcard
									.getRawContactId());
						}

					}

					CloudCardItem cloudcard = new CloudCardItem();
					cloudcard.setName(bizcard.getName());
					// Rank 1 marks items built from business cards; every pass in onCardsLoaded
					// and in FilterCardsRunnable skips rank-1 items.
					cloudcard.setRank(1);
					cloudcard.setModifyTime(bizcard.getModifyTime());
					cloudcard.setCardId(cardId);
					cloudCards.add(cloudcard);
				}
				// Local rows for the returned card ids are deleted first, and then the server
				// copies are inserted under the current phone number.
				BizCardDao.getInstance(fragment.activity).deleteCards(cardIds);
				BizCardDao.getInstance(fragment.activity).insertCards(
						ContactsUtils.getPhoneNumber(fragment.activity), bizcards);
			}
		}
		return cloudCards;
	}

	protected void onCardsLoaded(ArrayList<CloudCardItem> cloudCards) {
		super.onPostExecute(cloudCards);
		// A null result leaves all card lists as they were and sends no message.
		if (cloudCards != null) {
			fragment.pendingList = cloudCards;
			// exchangedList starts as a copy of every loaded card; cards found to have a newer
			// server version are removed from it further down.
			fragment.exchangedList = new ArrayList<CloudCardItem>();
			if (!fragment.pendingList.isEmpty()) {
				fragment.exchangedList.addAll(fragment.pendingList);
			}
			fragment.modifiedList = new ArrayList<CloudCardItem>();
			fragment.updatedList = new ArrayList<CloudCardItem>();
			List<Long> cloudCardIds = new ArrayList<Long>();
			List<Long> contactIds = new ArrayList<Long>();
			Map<Long, CloudCardItem> cloudCardMap = new HashMap<Long, CloudCardItem>();

			// timestamp ends as the greatest modify time among the non-rank-1 applied and
			// exchanged cards. Times are ordered with String.compareTo, that is,
			// lexicographically.
			String timestamp = "";
			if (fragment.appliedList != null && !fragment.appliedList.isEmpty()) {
				for (CloudCardItem item : fragment.appliedList) {
					if (item.getRank() != 1) {

						if (TextUtils.isEmpty(timestamp)) {
							timestamp = item.getModifyTime();
						} else {
							if (timestamp.compareTo(item.getModifyTime()) < 0) {
								timestamp = item.getModifyTime();
							}
						}
					}
				}
			}
			for (CloudCardItem item : fragment.exchangedList) {
				if (item.getRank() != 1) {
					// cloudCardMap indexes the server copy of each exchanged card by cloud-card
					// id, so it can be paired with the local copy below.
					cloudCardIds.add(item.getCloudCardId());
					cloudCardMap.put(item.getCloudCardId(), item);
					if (TextUtils.isEmpty(timestamp)) {
						timestamp = item.getModifyTime();
					} else {
						if (timestamp.compareTo(item.getModifyTime()) < 0) {
							timestamp = item.getModifyTime();
						}
					}
				}
			}

			Map<Long, CloudCardItem> localCloudCards = fragment.cloudCardManager
					.queryCloudCardsByIds(cloudCardIds);

			Map<Long, CloudCardItem> tempCloudCardMap = new HashMap<Long, CloudCardItem>();
			// Only cards already stored locally can become updated or modified; with no local
			// matches, every card stays in exchangedList.
			if (localCloudCards != null && localCloudCards.size() > 0) {
				for (CloudCardItem item : fragment.exchangedList) {
					if (item.getRank() != 1) {
						if (localCloudCards.containsKey(item.getCloudCardId())) {
							CloudCardItem localCloudCard = localCloudCards
									.get(item.getCloudCardId());
							if (localCloudCard != null
									&& !TextUtils.isEmpty(localCloudCard
											.getContactId())
									&& TextUtils.isDigitsOnly(localCloudCard
											.getContactId())) {
								// Only numeric contact ids are collected, because they are parsed
								// to long both as query keys and as map keys.
								contactIds.add(Long
										.parseLong(localCloudCard
												.getContactId()));
								tempCloudCardMap.put(
										Long.parseLong(localCloudCard
												.getContactId()), localCloudCard);
							}
						}
					}
				}
				Map<Long, Contact> contactMap = new HashMap<Long, Contact>();
				if (contactIds.size() > 0) {

					// A contact the query does not return leaves no entry in contactMap, which
					// later sends its card to updatedList.
					List<Contact> contacts = fragment.contactManager.queryContactsActiveOnly(
							fragment.activity, contactIds);
					if (contacts != null && contacts.size() > 0) {
						for (Contact contact : contacts) {
							contactMap.put(Long.valueOf(contact.getContactId()), contact);
						}
					}
				}

				for (Map.Entry<Long, CloudCardItem> entry : localCloudCards
						.entrySet()) {
					long cloudCardId = entry.getKey();
					CloudCardItem localCloudCard = entry.getValue();
					CloudCardItem tempCloudCard = cloudCardMap.get(cloudCardId);

					String localTimestamp = localCloudCard.getModifyTime();
					String tempTimestamp = tempCloudCard.getModifyTime();
					if (TextUtils.isEmpty(localTimestamp)
							|| TextUtils.isEmpty(tempTimestamp)) {
						// An empty time on either side skips this card only.
						continue;
					}
					// A newer server card goes to modifiedList when the contact's version is past
					// the version stored with the card, i.e. edited locally too, and otherwise to
					// updatedList.
					if (localTimestamp.compareTo(tempTimestamp) < 0) {
						// contactMap is keyed by Long, so a numeric contact id is parsed before the lookup.
						String localContactId = localCloudCard.getContactId();
						Contact contact = !TextUtils.isEmpty(localContactId)
								&& TextUtils.isDigitsOnly(localContactId) ? contactMap
								.get(Long.parseLong(localContactId)) : null;
						if (contact != null) {
							// For example, a card stored with version 3 whose contact is now at
							// version 5 goes to modifiedList; if the contact is still at version
							// 3, the card goes to updatedList.
							if (contact.getVersion() > localCloudCard
									.getVersion()) {
								fragment.modifiedList.add(tempCloudCard);
							} else {
								fragment.updatedList.add(tempCloudCard);
							}
						} else {
							fragment.updatedList.add(tempCloudCard);
						}
						// tempCloudCard is the same object exchangedList holds, so once a card is
						// classified it leaves the exchanged list.
						fragment.exchangedList.remove(tempCloudCard);
					}
				}
			}
			// The saved update time moves to timestamp when a stored time exists and is older, or
			// whenever an update is already flagged. Once hasCloudCardUpdate is true, every load
			// rewrites both preferences and posts message 1009 again, even when timestamp is older
			// or empty. An empty accountToken with no flag never enters here.
			if ((!TextUtils.isEmpty(fragment.accountToken) && fragment.accountToken
					.compareTo(timestamp) < 0) || fragment.hasCloudCardUpdate) {
				fragment.accountToken = timestamp;
				fragment.hasCloudCardUpdate = true;
				fragment.prefs.saveStringParam(ThreadPools.CLOUD_CARD_UPDATE_TIME_PREFIX + fragment.accountName,
						fragment.accountToken);
				fragment.prefs.saveBooleanParam(ThreadPools.CLOUD_CARD_UPDATED_PREFIX + fragment.accountName,
						fragment.hasCloudCardUpdate);
				Message msg = new Message();
				msg.what = 1009;
				msg.arg1 = 1;
				fragment.handler.sendMessage(msg);
			}
			DebugLog.logError(
					"ContactsFragment",
					"exchangedList size=" + fragment.exchangedList.size()
							+ "\nupdatedList size=" + fragment.updatedList.size()
							+ "\nmodifiedList size="
							+ fragment.modifiedList.size());
			// exchangedList is sorted only after the updated and modified cards have been removed
			// from it.
			fragment.sortByInitial(fragment.exchangedList);
			fragment.isFinishLoad = true;
			fragment.handler.sendEmptyMessage(1010);
		}
	}

	@Override
	protected ArrayList<CloudCardItem> doInBackground(Void[] params) {
		return loadCards(params);
	}

	@Override
	protected void onPostExecute(ArrayList<CloudCardItem> result) {
		onCardsLoaded(result);
	}

}
