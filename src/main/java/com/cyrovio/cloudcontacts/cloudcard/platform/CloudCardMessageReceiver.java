/*
 * Receives cloud-card push broadcasts and parses the payload into an ApplyNotice. It then shows a
 * save dialog in the app's current activity, or posts a status-bar notification. It shares state
 * through CloudCardState: it stores the latest notice in pendingMessage and sets notificationShown
 * to tell whether a notification was posted.
 */
package com.cyrovio.cloudcontacts.cloudcard.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.json.CardSaver;
import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardJsonParser;
import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyNotice;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * 消息接收广播
 */
public class CloudCardMessageReceiver extends BroadcastReceiver {

	String TAG = "CloudCardMessageReceiver";
	/**
	 * onReceive sets this to the application context on every broadcast, before
	 * showCardNotification uses it.
	 */
	private Context mContext;

	// 显示收到的名片消息
	public void showCardNotification(ApplyNotice card) {

		
		if (card.getUid()==0) {	//校验uid
			return ;
		}
		
		String userId = ContactsUtils.getUserId(mContext);
		// The uid is compared as a decimal string with the signed-in user id, so a null user id
		// never matches.
		if(!("" + card.getUid()).equals(userId)) {	//校验uid, 不是当前用户则返回
			return ;
		}
		
		// An operationType of 2 selects the apply wording for the ticker and content text. Any
		// other value selects the other text.
		boolean isApply = card.getOperationType() == 2 ? true : false;
		String tickerText = isApply ? card.getName() + "\u7ed9\u4f60\u53d1\u9001\u4e91\u540d\u7247\u5566"
				: "\u4fee\u6539\u4e91\u540d\u7247\u6210\u529f";
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("notifition_card", card);
		ComponentName cn = CloudCardUtil.getOwnTopActivity(mContext);
		/** 获取top activity */
		ComponentName cnTop = CloudCardUtil.getTopActivity(mContext);
		// When the app has no top activity of its own, nothing is shown and pendingMessage stays
		// unchanged.
		if (cn != null) {
			notificationIntent.setComponent(cn);
			CloudCardState.pendingMessage = card;
			// When the app's activity is also the device's top activity and currentActivity is
			// set, the notice appears as a save dialog instead of a notification, and
			// notificationShown stays false.
			if ((cn.getClassName()).equals(cnTop.getClassName())) {
				CloudCardState.notificationShown = false;
				if (CloudCardState.currentActivity != null) {
					CardSaver cardSaver = new CardSaver(
							CloudCardState.currentActivity, card);
					cardSaver.showSaveDialog(card);
					return;
				}
			}
			// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
			// notice replaces the extras of an earlier one.
			PendingIntent contentItent_request = PendingIntent.getActivity(
					mContext, 10, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(mContext)
					.setSmallIcon(R.drawable.app_notification_icon).setTicker(tickerText)
					.setWhen(System.currentTimeMillis()).setContentTitle("\u6e29\u99a8\u63d0\u793a")
					.setContentText(isApply ? card.getName() + "\u8bf7\u6c42\u4ea4\u6362\u540d\u7247" : "\u4fee\u6539")
					.setContentIntent(contentItent_request).build();
			// The flags are assigned rather than ORed, which leaves only auto-cancel. Posting
			// under the fixed tag and id replaces an earlier card notification instead of stacking
			// another.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			CloudCardState.notificationShown = true;
			((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
					.notify("cloudcard", 11, notification);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debug(TAG, "receive a message");
		mContext = CloudContactsApplication.getInstance();
		String action = intent.getAction();
		// Only the cloud-card push action is handled; any other action is ignored.
		if ("com.cyrovio.cloudcontacts.action.push.cloud_card".equals(action)) {
			String data = intent.getStringExtra("pushData");
			DebugLog.debug(TAG, "receive a message");
			// 申请添加名片通知
			ApplyNotice card = CloudCardJsonParser.parseApplyNotice(data);
			showCardNotification(card);
		}
	}

}
