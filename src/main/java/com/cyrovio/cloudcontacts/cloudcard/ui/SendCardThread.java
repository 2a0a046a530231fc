/*
 * Writes a received card into the phone's contacts on a worker thread and posts the outcome to
 * activity.handler.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;

class SendCardThread extends Thread {

	CloudCardDetail cardResponse;
	final MyCardDetailActivity activity;

	public SendCardThread(MyCardDetailActivity activity, CloudCardDetail cardResponse) {
		super();
		this.activity = activity;
		this.cardResponse = cardResponse;
	}

	@Override
	public void run() {
		super.run();
		long calSave = CloudCardUtil.saveCardToContacts(cardResponse, activity);
		// -11 is tested first because it is also negative: -11 posts 16, any other negative value
		// posts 14 (e.g. -3), and 0 or more posts 15.
		if (-11 == calSave) {
			activity.handler.sendEmptyMessage(16);
		} else if (0 > calSave) {// 保存到通讯录失败
			activity.handler.sendEmptyMessage(14);
		} else {// 保存到通讯录成功!
			activity.handler.sendEmptyMessage(15);
		}
	}
}
