package com.cyrovio.cloudcontacts.dao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.cyrovio.cloudcontacts.utils.LogUtils;

/**
 * Reads the newest message of the SMS inbox for SmsObserver: when it is the account's
 * verification SMS, its code is broadcast to the screen waiting for it, as
 * receiver.SMSContentObserverReceiver does for an incoming PDU.
 */
public class InBoxSmsDao {

	private static final String TAG = InBoxSmsDao.class.getSimpleName();
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/** The verification SMS starts with this prefix; the 6-digit code follows it. */
	private static final String AUTH_PREFIX = "\u4f60\u5728\u5929\u7ffc\u5e10\u53f7\u7528\u6237\u4e2d\u5fc3\u6ce8\u518c \u5e10\u53f7\u9a8c\u8bc1\u7801\uff1a";

	private final Context mContext;

	public InBoxSmsDao(Context context) {
		mContext = context;
	}

	public void blockSms() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(SMS_INBOX,
					new String[] { "body" }, null, null, "date DESC");
			// Only the newest inbox message is looked at. A code followed by another message
			// before this runs is never read.
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String body = cursor.getString(0);
			// The length check keeps the substring in range. A body with fewer than six characters
			// after the prefix is ignored.
			if (body != null && body.startsWith(AUTH_PREFIX)
					&& body.length() >= AUTH_PREFIX.length() + 6) {
				String authcode = body.substring(AUTH_PREFIX.length(),
						AUTH_PREFIX.length() + 6);
				// Only the fact is logged, never the code.
				LogUtils.d(TAG, "authcode read");
				Intent intent = new Intent("GET_AUTHCODE_ACTION");
				intent.putExtra("KEY_AUTHCODE", authcode);
				// The package restriction keeps the broadcast inside this app.
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
