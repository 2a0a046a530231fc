/*
 * Reads the newest SMS draft of one conversation from the provider's draft address and returns it
 * as a MessageBean marked as a draft, or null when there is none.
 */
package com.cyrovio.cloudcontacts.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;

/**
 * Reads SMS drafts from the SMS provider. The send state of sent messages (ex_sms) is kept by
 * message.MessageStatusUpdater.
 */
public class SmsDao {

	private static final String TAG = "SmsDao";
	private static final Uri SMS_DRAFT = Uri.parse("content://sms/draft");

	private final Context mContext;

	public SmsDao(Context context) {
		mContext = context;
	}

	/** The newest SMS draft of the thread, or null when it has none. */
	public MessageBean getDraftByThreadID(long threadId) {
		Cursor cursor = null;
		try {
			// Sorting by date descending makes the first row the newest draft; the column indexes
			// below follow the order of this projection.
			cursor = mContext.getContentResolver().query(SMS_DRAFT,
					new String[] { "_id", "thread_id", "address", "body", "date" },
					"thread_id=?", new String[] { String.valueOf(threadId) }, "date DESC");
			if (cursor != null && cursor.moveToFirst()) {
				MessageBean bean = new MessageBean();
				bean.setId(cursor.getLong(0));
				bean.setThreadId(cursor.getLong(1));
				bean.setAddress(cursor.getString(2));
				bean.setBody(cursor.getString(3));
				bean.setDate(cursor.getLong(4));
				// The type is set to the draft constant and the protocol to 0 rather than read
				// from the row.
				bean.setType(Constants.MMS_SEND_SMS_TYPE_DRAFT);
				bean.setProtocol(0);
				return bean;
			}
		} catch (Exception e) {
			// A failed query is logged and falls through to null, the same result as no draft.
			LogUtils.e(TAG, "getDraftByThreadID " + threadId + ": " + e);
		} finally {
			// The finally block closes the cursor on every path, including the early return of the
			// bean.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
