/*
 * Handles search-screen results. Code 1 stores a location search result and applies it to the card
 * list, code 5 shows one card fetched by GetCardThread, and any other code, including 6 and 7, is
 * ignored.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardSearchResult;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;

class SearchResultHandler extends Handler {

	final SearchCloudCardsActivity activity;

	SearchResultHandler(SearchCloudCardsActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			// 根据地理位置查找名片成功
			activity.firstSearchState=0;
			String userId = ContactsUtils.getUserId(activity.getActivity());
 			// The key includes the user id, so each account keeps its own first-search flag, which
 			// is cleared after a successful search.
 			activity.prefs.saveBooleanParam("IS_FIRST_SEARCH_CLOUD_CARD_"
					+ userId, false);
			activity.cloudCardInfo = (CloudCardSearchResult) msg.obj;
			activity.applyCloudCardList(activity.cloudCardInfo);
			break;

		case 5:
			// Each code 5 is counted as a CloudCard_Save event before the card is shown.
			EventTracker.trackEvent(activity.getActivity(), "CloudCard_Save", "key", "value");
			CloudCardDetail result = (CloudCardDetail) msg.obj;
			activity.showCardInfo(result);
			break;
		}
	}

}
