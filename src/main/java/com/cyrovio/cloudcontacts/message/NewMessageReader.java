package com.cyrovio.cloudcontacts.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com.cyrovio.cloudcontacts.model.RecordInfo;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;

/**
 * Reads the message that has just arrived, for the SMS and MMS observers: the newest unread
 * message of the inbox, once, with the name of the saved contact that sent it. A message already
 * handed out (its id is kept in the settings), or none, gives null, so a change that brings no
 * new message only refreshes the lists.
 */
public class NewMessageReader {

	/**
	 * The last handed-out id per provider, kept in the settings so one message is reported only
	 * once, even across restarts.
	 */
	private static final String KEY_LAST_SMS_ID = "KEY_NEW_MESSAGE_LAST_SMS_ID";

	private static final String KEY_LAST_MMS_ID = "KEY_NEW_MESSAGE_LAST_MMS_ID";

	private static final String[] SMS_PROJECTION = { "_id", "thread_id", "address", "person", "date",
			"protocol", "read", "status", "type", "body", "service_center" };

	private static final String[] MMS_PROJECTION = { "_id", "thread_id", "date", "m_type", "ct_l",
			"m_size", "tr_id", "exp", "v" };

	private final Context context;

	private final SettingManager settings;

	public NewMessageReader(Context context) {
		this.context = context;
		this.settings = new SettingManager(context);
	}

	/**
	 * The newest unread SMS of the inbox, or null when there is none or it was handed out before.
	 */
	public SmsMessage2 getNewSms() {
		Cursor c = context.getContentResolver().query(Uri.parse("content://sms/inbox"), SMS_PROJECTION,
				"read = ?", new String[] { "0" }, "_id DESC");
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			long id = c.getLong(0);
			// The default 0 lets any first message through. An id at or below the saved one gives
			// null, even if it is unread.
			if (id <= settings.getLongParam(KEY_LAST_SMS_ID, 0)) {
				return null;
			}
			// Saved before the row is read, so a message whose reading fails is not handed out
			// again.
			settings.saveLongParam(KEY_LAST_SMS_ID, id);
			SmsMessage2 sms = new SmsMessage2();
			sms.setId(id);
			sms.setThreadId(c.getLong(1));
			sms.setAddress(c.getString(2));
			sms.setPerson(c.getInt(3));
			sms.setDate(c.getLong(4));
			sms.setProtocol(c.getInt(5));
			sms.setRead(c.getInt(6));
			sms.setStatus(c.getInt(7));
			sms.setType(c.getInt(8));
			sms.setBody(c.getString(9));
			sms.setServiceCenter(c.getString(10));
			// The contact lookup runs only when there is an address. No saved contact leaves the
			// sender and raw contact id unset.
			SmsMessage2 contact = sms.getAddress() == null ? null : SmsMmsUtils.findContactByNumber(context, sms.getAddress());
			if (contact != null) {
				sms.setSender(contact.getSender());
				sms.setRawContactId(contact.getRawContactId());
			}
			return sms;
		} finally {
			c.close();
		}
	}

	/**
	 * The newest unread MMS of the inbox (a notification or a retrieved message), or null when
	 * there is none or it was handed out before. The fields are those MmsReceiver stores.
	 */
	public RecordInfo getNewMms() {
		Cursor c = context.getContentResolver().query(Uri.parse("content://mms/inbox"), MMS_PROJECTION,
				"read = ?", new String[] { "0" }, "_id DESC");
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			long id = c.getLong(0);
			// The MMS id is tracked apart from the SMS id, since the two providers number
			// independently.
			if (id <= settings.getLongParam(KEY_LAST_MMS_ID, 0)) {
				return null;
			}
			settings.saveLongParam(KEY_LAST_MMS_ID, id);
			RecordInfo mms = new RecordInfo();
			mms.setId(id);
			mms.setThreadId(c.getLong(1));
			mms.setTimestamp(c.getLong(2));
			mms.setKind(c.getInt(3));
			mms.setMimeType(c.getString(4));
			mms.setDuration(c.getLong(5));
			mms.setLabel(c.getString(6));
			mms.setGroupId(c.getLong(7));
			mms.setFlags(c.getInt(8));
			// Index 1 is the thread id, used when the MMS has no stored sender.
			mms.setPhoneNumber(getSender(id, c.getLong(1)));
			SmsMessage2 contact = mms.getPhoneNumber() == null ? null : SmsMmsUtils.findContactByNumber(context, mms.getPhoneNumber());
			if (contact != null) {
				mms.setDisplayName(contact.getSender());
				mms.setContactId(contact.getRawContactId());
			}
			return mms;
		} finally {
			c.close();
		}
	}

	/**
	 * The "from" address (type 137) of the MMS; a notification stored without addresses gives the
	 * recipient of its thread.
	 */
	private String getSender(long mmsId, long threadId) {
		Cursor c = context.getContentResolver().query(Uri.parse("content://mms/" + mmsId + "/addr"),
				new String[] { "address" }, "type = ?", new String[] { "137" }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					return c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		String recipientIds = null;
		// simple=true queries the threads themselves. recipient_ids is a space-separated list of
		// canonical address ids.
		c = context.getContentResolver().query(Uri.parse("content://mms-sms/conversations?simple=true"),
				new String[] { "recipient_ids" }, "_id = ?", new String[] { String.valueOf(threadId) }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					recipientIds = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		// A thread with no recipient ids gives no sender.
		if (recipientIds == null || recipientIds.trim().length() == 0) {
			return null;
		}
		c = context.getContentResolver().query(
				Uri.parse("content://mms-sms/canonical-address/" + recipientIds.trim().split(" ")[0]),
				new String[] { "address" }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					return c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		return null;
	}
}
