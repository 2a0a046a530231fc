/*
 * Fetches one person's card by id and posts it to searchHandler as message 5, where
 * SearchResultHandler shows it. A null response sends nothing, so the screen gets no callback.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.util.DebugLog;

class GetCardThread extends Thread {

	final SearchCloudCardsActivity activity;
    private Context context;
    private long cardId;

	public GetCardThread(SearchCloudCardsActivity activity, Context context, long cardId) {
		super();
		this.activity = activity;
        this.cardId = cardId;
        this.context = context;

	}

	@Override
	public void run() {
		super.run();
		DebugLog.logError("GetCloudCardThread", "cloudCardId=" + cardId);
		CloudCardDetail result = CloudCardApi.getPersonCardInfo(context, cardId, 1, null, null, null);
		if (result != null) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = result;
			activity.searchHandler.sendMessage(msg);
		}
	}
}
