/*
 * Uploads activity.card through CloudCardApi.modifyCard with default RequestOptions; the response
 * is not read and nothing is sent back to the activity.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;

class CardUploadThread extends Thread {

	final MyCardDetailActivity activity;

	CardUploadThread(MyCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CloudCardApi.modifyCard(activity, 1, activity.card, null, new RequestOptions());

		super.run();
	}
}
