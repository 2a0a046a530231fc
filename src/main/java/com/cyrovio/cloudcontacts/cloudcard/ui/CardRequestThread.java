/*
 * Sends the card held in activity.analysisCard through CloudCardApi with the user's token and
 * reports back on activity.handler: 5 when the result code is 0, 6 for any other code, and 7 when
 * there is no response.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.os.Message;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class CardRequestThread extends Thread {

	final MyCardDetailActivity activity;

	CardRequestThread(MyCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		Message msg = new Message();
		BaseResponse result = CloudCardApi.sendCard(activity.analysisCard.getCloudCardId(), 1, null,
				ContactsUtils.getToken(activity), null, null);
		if (result != null) {
			if (result.getResultCode() == 0) {
				// 送名片成功
				msg.what = 5;
				activity.handler.sendMessage(msg);
			} else {
				// 送名片存在已知异常
				msg.what = 6;
				activity.handler.sendMessage(msg);
			}
		} else {
			// 未获取到结果
			msg.what = 7;
			activity.handler.sendMessage(msg);
		}
	}
}
