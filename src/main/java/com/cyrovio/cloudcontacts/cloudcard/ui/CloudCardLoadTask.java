/*
 * Loads the card list in the background and installs it on CloudCardListActivity.
 * loadCardsInBackground always returns two lists: applied requests at index 0 and loaded cards at
 * index 1. applyLoadedCards reads them by those indexes, copies loaded into exchangedList, calls
 * compareCards and sends message 0 to listHandler. With a network it fetches apply records, cloud
 * cards and business cards from the server and rewrites them in BizCardDao; without one it builds
 * the loaded list from BizCardDao alone.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardListResponse;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecordsResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CloudCardLoadTask extends ProgressDialogTask {
	final CloudCardListActivity activity;

	CloudCardLoadTask(CloudCardListActivity activity, Context context, boolean cancelable, String msg) {
		super(context, cancelable, msg);
		this.activity = activity;
	}

    protected List<List<CloudCardItem>> loadCardsInBackground(Void... params) {
    	List<List<CloudCardItem>> allLists = new ArrayList<List<CloudCardItem>>();
        List<CloudCardItem> applied = new ArrayList<CloudCardItem>();
        List<CloudCardItem> loaded = new ArrayList<CloudCardItem>();
        boolean isNetOk = HttpUtil.isNetworkAvailable(activity.context);
        if (isNetOk) {
            ApplyRecordsResult result = CloudCardApi.getApplyInfo(activity.context, null, null,
                    3, null, 1L, null, new RequestOptions());
            if (result != null) {
                applied.addAll(result.getRecords());
            }
            loaded.addAll(CloudCardApi.getAllCloudCards(activity.context));
            // Both lists are added before business cards are appended; this still works because
            // allLists holds the same list objects that the later additions go into.
            allLists.add(applied);
            allLists.add(loaded);

            BizCardListResponse response = BizCardApi.queryBizCards(activity.accountName, ContactsUtils.getToken(activity.context), -1, 1, 1);
            if (response != null) {
                List<BizCard> cards = response.getCards();
                if (cards != null && !cards.isEmpty()) {
                    List<String> servercards = new ArrayList<String>();
                    Map<String, BizCard> localCards = BizCardDao.getInstance(activity.context).getCardMap();
                    for (BizCard oneCard : cards) {
                        String cardId = oneCard.getCardId();
                        servercards.add(cardId);
                        BizCard oldCard = null;
                        if (localCards != null && !localCards.isEmpty()) {
                            oldCard = localCards.get(cardId);
                            if (oldCard != null) {
                                // The local raw contact id is copied onto the server card, so the
                                // rows written below keep their link to the device contact.
                                oneCard.setRawContactId(oldCard.getRawContactId());
                            }
                        }
                        CloudCardItem card = new CloudCardItem();
                        card.setName(oneCard.getName());
                        // Business cards get state 1 in both branches; CardListFilterTask skips
                        // state 1, so these items never enter cardStore.
                        card.setState(1);
                        card.setModifyTime(oneCard.getModifyTime());
                        card.setCardId(cardId);
                        loaded.add(card);
                    }
                    // deleteCards is called with the ids the server returned before insertCards
                    // writes the server cards, so those cards are rewritten from the server data.
                    BizCardDao.getInstance(activity.context).deleteCards(servercards);
                    BizCardDao.getInstance(activity.context).insertCards(
                            ContactsUtils.getUserId(activity.context), cards);
                }
            }

        } else {
            // Offline, the applied list stays empty, and loaded holds only the locally stored
            // business cards.
            allLists.add(applied);
            allLists.add(loaded);

            List<BizCard> cardStore = BizCardDao.getInstance(activity.context).getAllCards();
            if (cardStore != null && !cardStore.isEmpty()) {
                for (BizCard card : cardStore) {
                    CloudCardItem item = new CloudCardItem();
                    item.setName(card.getName());
                    item.setState(1);
                    item.setModifyTime(card.getModifyTime());
                    item.setCardId(card.getCardId());
                    loaded.add(item);
                }

            }
        }
        return allLists;
    }
    protected void applyLoadedCards(List<List<CloudCardItem>> result) {
        super.onPostExecute(result);
        // resetState runs both here and in onCancelled, so the list view is reset whether the load
        // completes or is cancelled.
        activity.listView.resetState();
        activity.appliedList = result.get(0);
        activity.loadedList = result.get(1);
        activity.exchangedList = new ArrayList<CloudCardItem>();
        // exchangedList starts as a copy of loadedList, so later edits to one list do not change
        // the other.
        if (!activity.loadedList.isEmpty()) {
            activity.exchangedList.addAll(activity.loadedList);
        }
        activity.compareCards();
        activity.listHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.listView.resetState();
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast is unchecked; it holds because doInBackground returns the list of two lists
        // built by loadCardsInBackground.
        applyLoadedCards((List<List<CloudCardItem>>) o);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object doInBackground(Object[] objects) {
        return loadCardsInBackground((Void[]) objects);
    }
}
