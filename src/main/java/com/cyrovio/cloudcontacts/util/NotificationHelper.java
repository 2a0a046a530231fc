/*
 * Builds the status-bar notification for an incoming message, either from an SDK SmsMessage2 or
 * from a RecordInfo. For a RecordInfo, the display name is first resolved from the contact cache
 * or an SMS lookup. Both methods use notification id 1010, cancel it first and post a new one, so
 * only the latest message shows. Sound and vibration follow the notify_sound and notify_vibrate
 * settings, and a tap opens MessageListActivity with openType 7701 and a Conversation built from
 * the message.
 */
package com.cyrovio.cloudcontacts.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Conversation;
import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.model.RecordInfo;
import com.cyrovio.cloudcontacts.ui.MessageListActivity;

public class NotificationHelper {
	public static void showSdkNotification(Context context, SmsMessage2 message) {
		String number = "";
		
		// The sender is preferred as the title; when it is empty, the raw address is shown
		// instead.
		if (!TextUtils.isEmpty(message.getSender())) {
			number = message.getSender();
		} else {
			number = message.getAddress();
		}
		
		// 创建状态栏通知
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(1010);
		Notification notification = new Notification(R.drawable.icon, number, System.currentTimeMillis());
		// This is a plain assignment, so FLAG_AUTO_CANCEL is the only flag and the notification
		// disappears once tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		SettingManager setting = new SettingManager(context);
		// Both settings default to 0 when unset, and only the exact value 1 turns sound or
		// vibration on.
		int isSound = setting.getIntParam("notify_sound", 0);
		int isShake = setting.getIntParam("notify_vibrate", 0);
		
		if (isSound == 1) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		} else {
			notification.sound = null;
		}

		if (isShake == 1) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			notification.vibrate = null;
		}

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.message_notification);
		views.setTextViewText(R.id.report_stranger, number);
		views.setTextViewText(R.id.report_result, message.getBody());
		views.setTextViewText(R.id.report_mark, DateUtils.formatSmartTime(context, message.getDate()));
		notification.contentView = views;
		
		// 直接进入回复短信页面
		Conversation conversationMessage = new Conversation();
		conversationMessage.setThreadId(message.getThreadId());
		conversationMessage.setAddress(message.getAddress());
		// The display name is the sender, which may be empty even though the address was used for
		// the title.
		conversationMessage.setDisplayName(message.getSender());
		conversationMessage.setContactId(message.getRawContactId());

		Intent notificationIntent = new Intent(context, MessageListActivity.class);
		notificationIntent.putExtra("openType", 7701);
		notificationIntent.putExtra("MMS_NEW_DIALOG_TO_MESSAGE", conversationMessage);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity. Each
		// new notification, from either method, therefore overwrites the Conversation extra of any
		// earlier one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		manager.notify(1010, notification);
	}
	
	public static void showMessageNotification(Context context, RecordInfo info) {
		// The cache is consulted only when it holds contacts and the phone number is non-empty;
		// otherwise the number, possibly empty, goes to SmsMmsUtils.findContactByNumber.
		if (ContactListCache.getContacts() != null && !ContactListCache.getContacts().isEmpty() && !TextUtils.isEmpty(info.getPhoneNumber())) {
			// Cache entries are matched against the normalized number, while the fallback lookup
			// gets the raw number.
			Contact contact = ContactListCache.getContactByPhone(ContactsUtils.normalizePhone(info.getPhoneNumber()));
			if (contact != null) {
				// When no contact is found, the display name already on info is kept.
				info.setDisplayName(contact.getName());
			}
		} else {
			SmsMessage2 sms = SmsMmsUtils.findContactByNumber(context, info.getPhoneNumber());
			if (sms != null) {
				info.setDisplayName(sms.getSender());
			}
		}

		String number = "";
		if (!TextUtils.isEmpty(info.getDisplayName())) {
			number = info.getDisplayName();
		} else {
			number = info.getPhoneNumber();
		}
	
		// 创建状态栏通知
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(1010);
		Notification notification = new Notification(R.drawable.icon, number, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		SettingManager setting = new SettingManager(context);
		int isSound = setting.getIntParam("notify_sound", 0);
		int isShake = setting.getIntParam("notify_vibrate", 0);
		
		if (isSound == 1) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		} else {
			notification.sound = null;
		}

		if (isShake == 1) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			notification.vibrate = null;
		}
	
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.message_notification);
		views.setTextViewText(R.id.report_stranger, number);
		// The message text is not shown; the body line is a fixed string resource.
		views.setTextViewText(R.id.report_result, context.getString(R.string.no_message_notification_content));
		// info.getTimestamp() is in seconds and is scaled to milliseconds here, whereas the SDK message
		// date is passed as is.
		views.setTextViewText(R.id.report_mark, DateUtils.formatSmartTime(context, info.getTimestamp() * 1000L));
		notification.contentView = views;
		
		// 直接进入回复短信页面
		Conversation conversationMessage = new Conversation();
		conversationMessage.setThreadId(info.getThreadId());
		conversationMessage.setAddress(info.getPhoneNumber());
		conversationMessage.setDisplayName(info.getDisplayName());
		// The Conversation carries the resolved display name, so the reply screen gets the same
		// name as the notification title when one was found.
		conversationMessage.setContactId(info.getContactId());

		Intent notificationIntent = new Intent(context, MessageListActivity.class);
		notificationIntent.putExtra("openType", 7701);
		notificationIntent.putExtra("MMS_NEW_DIALOG_TO_MESSAGE", conversationMessage);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		manager.notify(1010, notification);
	}
}
