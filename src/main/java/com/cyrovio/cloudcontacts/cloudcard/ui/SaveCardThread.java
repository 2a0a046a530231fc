/*
 * Saves the card in activity.analysisCard through confirmSaveCard and keeps the response in
 * activity.cachedCard. It posts 8 when the result code is 0, and 9 when the response is null or
 * has any other code.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class SaveCardThread extends Thread {

	final MyCardDetailActivity activity;

	SaveCardThread(MyCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		activity.cachedCard = CloudCardApi.confirmSaveCard(true,
				activity.analysisCard.getCloudCardId() + "", 1, 1, null, ContactsUtils.getToken(activity.getActivity()), null, null);
		if (activity.cachedCard == null || activity.cachedCard.getResultCode() != 0) {
			activity.handler.sendEmptyMessage(9);
		} else {
			activity.handler.sendEmptyMessage(8);
		}
	}

}
