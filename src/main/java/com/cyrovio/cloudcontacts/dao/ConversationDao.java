package com.cyrovio.cloudcontacts.dao;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.List;

/**
 * Deletes conversations and single messages in the SMS/MMS providers.
 */
public class ConversationDao {

	private static final String TAG = "ConversationDao";
	private static final Uri CONVERSATIONS = Uri.parse("content://mms-sms/conversations");

	private static final ConversationDao instance = new ConversationDao();

	public static ConversationDao getInstance() {
		return instance;
	}

	/** Deletes the threads (all their messages); the number of messages deleted. */
	public int deleteByThreadIds(Context context, List<Long> threadIds) {
		int count = 0;
		// A thread whose delete throws is logged and skipped, so the rest are still deleted. The
		// count covers only the threads that went through.
		for (Long threadId : threadIds) {
			try {
				count += context.getContentResolver().delete(
						ContentUris.withAppendedId(CONVERSATIONS, threadId), null, null);
			} catch (Exception e) {
				LogUtils.e(TAG, "delete thread " + threadId + ": " + e);
			}
		}
		return count;
	}

	/** Deletes one message: an SMS when {@code protocol} is 0, else an MMS. */
	public static int deleteSMS(Context context, long id, int protocol) {
		// Only protocol 0 selects the SMS provider. Every other value, not just 1, deletes from
		// the MMS provider.
		Uri uri = ContentUris.withAppendedId(Uri.parse(protocol == 0 ? "content://sms" : "content://mms"), id);
		try {
			return context.getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			LogUtils.e(TAG, "delete " + uri + ": " + e);
			return 0;
		}
	}
}
