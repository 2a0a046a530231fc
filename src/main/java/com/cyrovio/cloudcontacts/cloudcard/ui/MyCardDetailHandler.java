/*
 * Turns numeric result codes posted for MyCardDetailActivity into UI updates on that activity.
 * Every handled code hides the loading layout, then shows the card, toasts a failure, or
 * re-enables the save button after a save attempt. When the screen was opened from the card list,
 * save successes close it with finish, and code 15 also passes the updated card item back. Codes
 * not listed fall through the switch with no effect.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;

class MyCardDetailHandler extends Handler {
	/**
	 * 显式持有外部类的引用
	 */
	final MyCardDetailActivity activity;

	MyCardDetailHandler(MyCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Built for every message but filled and used only by code 15.
		Intent intent = new Intent();
		Bundle saveCardSuccessBundle = new Bundle();
		switch (msg.what) {
		case 0://获取名片详情成功
			activity.loadingLayout.setVisibility(View.GONE);
			activity.showCard();
			break;
		case 1:
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "获取名片失败", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "获取名片失败", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.cloudcard_not_my_card, Toast.LENGTH_SHORT).show();
			break;
		case 6:
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.cloudcard_save_contacts_failed, Toast.LENGTH_SHORT).show();
			break;
		case 7:
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.cloudcard_save_contacts_failed, Toast.LENGTH_SHORT).show();
			break;
		case 8://保存到联系人
			activity.loadingLayout.setVisibility(View.GONE);
			activity.saveButton.setEnabled(true);
			// Code 8 runs the card task again on the cached card. It then offers deletion unless
			// the screen came from the card list or the card's relation value is 2 or more.
			activity.startCardTask(activity.cachedCard);
			//来自名片列表时不提示删除
			if (!"CloudCardListActivity".equals(activity.fromActivity) && activity.analysisCard != null
					&& activity.analysisCard.getHasRelation() < 2) {
				activity.confirmDelete();
			}
			break;
		case 9://保存到联系人失败
			activity.loadingLayout.setVisibility(View.GONE);
			activity.saveButton.setEnabled(true);
			Toast.makeText(activity, R.string.cloudcard_save_card_failed, Toast.LENGTH_SHORT).show();
			break;
		case 14://保存到联系人失败
			activity.saveButton.setEnabled(true);
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.cloudcard_save_card_failed, Toast.LENGTH_SHORT).show();
			break;
		case 15://保存到联系人成功
			activity.saveButton.setEnabled(true);
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.cloudcard_save_contacts_success, Toast.LENGTH_SHORT).show();
			if ("CloudCardListActivity".equals(activity.fromActivity)) {
				activity.cardInfoItem.setIconUrl(null);
				// Reads analysisCard directly, so it must be set whenever code 15 arrives for a
				// screen opened from the list.
				activity.cardInfoItem.setModifyTime(activity.analysisCard.getModifyTime());//更新修改时间
				saveCardSuccessBundle.putSerializable("CloudCardInfoItem", activity.cardInfoItem);
				intent.putExtra("saveCardSuccess", saveCardSuccessBundle);
				// The list activity receives result code 1, with the item inside the bundle stored
				// under the key saveCardSuccess.
				activity.setResult(1, intent);
				activity.finish();
			}
			break;
		case 16://保存到联系人成功
			activity.saveButton.setEnabled(true);
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "联系人已保存", Toast.LENGTH_SHORT).show();
			if ("CloudCardListActivity".equals(activity.fromActivity)) {
				activity.finish();
			}
			break;
		}
	}
}
