/*
 * Confirms a pending exchange for one ApplyRecord and reports back to SearchCloudCardsActivity.
 * Success shows the returned card, a non-zero result code clears sentFlags[position] and sends 6,
 * and no response sends 7.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.os.Message;

import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecord;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;

class ExchangeCardThread extends Thread {
	final SearchCloudCardsActivity activity;
	final ApplyRecord cardItem;
	final int position;

	ExchangeCardThread(SearchCloudCardsActivity activity, ApplyRecord item, int position) {
		this.activity = activity;
		cardItem = item;
		this.position = position;
	}

	@Override
	public void run() {
		CloudCardDetail result = CloudCardApi.confirmExchangeCard(activity, cardItem.getApplyId(),
				Long.valueOf(cardItem.getCloudCardId()), 0, null, 1, null, null);
		Message msg = new Message();
		if (result != null) {
			if (result.getResultCode() == 0) {
				// showCardInfo is called straight from this worker thread, not through
				// searchHandler.
				activity.showCardInfo(result);
			} else {
				// 名片交换失败
				activity.sentFlags[position]=false;
				activity.searchHandler.sendEmptyMessage(6);
			}
		} else {
			// 获取名片失败，连接异常
			activity.searchHandler.sendEmptyMessage(7);
		}
	}

}
