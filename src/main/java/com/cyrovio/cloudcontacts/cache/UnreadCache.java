package com.cyrovio.cloudcontacts.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.HashMap;
import java.util.Map;

/**
 * Number of unread SMS and MMS of each conversation thread, read from the message providers and
 * rebuilt in the background when messages change.
 */
public class UnreadCache {

	private static final String tag = UnreadCache.class.getSimpleName();

	private static UnreadCache instance;

	private final Map<Long, Integer> unreadCounts = new HashMap<Long, Integer>();

	private Context context;

	private UnreadCache() {
	}

	public static synchronized UnreadCache getInstance() {
		if (instance == null) {
			instance = new UnreadCache();
		}
		return instance;
	}

	/** Keeps the context and builds the counts on the calling thread. */
	public void init(Context context) {
		this.context = context;
		rebuild();
	}

	/** Rebuilds the counts in the background. */
	public void startRebuild() {
		ThreadPools.executor.execute(new Runnable() {
			@Override
			public void run() {
				rebuild();
			}
		});
	}

	/** Rebuilds the counts on the calling thread. */
	public void reload() {
		rebuild();
	}

	public int getUnreadNumber(long threadId) {
		synchronized (unreadCounts) {
			Integer count = unreadCounts.get(threadId);
			return count == null ? 0 : count;
		}
	}

	private void rebuild() {
		if (context == null) {
			return;
		}
		Map<Long, Integer> counts = new HashMap<Long, Integer>();
		countUnread(context, Uri.parse("content://sms/inbox"), counts);
		countUnread(context, Uri.parse("content://mms/inbox"), counts);
		synchronized (unreadCounts) {
			unreadCounts.clear();
			unreadCounts.putAll(counts);
		}
		DebugLog.info(tag, "unread threads: " + counts.size());
	}

	private static void countUnread(Context context, Uri uri, Map<Long, Integer> counts) {
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(uri, new String[] { "thread_id" }, "read = ?",
					new String[] { "0" }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long threadId = cursor.getLong(0);
					Integer count = counts.get(threadId);
					counts.put(threadId, count == null ? 1 : count + 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
