/*
 * Tracks which message threads hold a draft as a list of thread ids. attachContext stores a
 * context and starts DraftReloadTask, which under the shared lock clears the list and refills it
 * from SMS drafts, then MMS drafts. updateDraftThread and addDraftForMessage adjust single entries
 * under the same lock by querying the combined draft provider, and containsThread reads the list.
 */
package com.cyrovio.cloudcontacts.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DraftCache {

	private static final String tag = DraftCache.class.getSimpleName();

	private static DraftCache instance;

	/**
	 * Used for single-thread and single-message checks; a full reload queries the SMS and MMS
	 * draft providers separately.
	 */
	private static final Uri draftUri = Uri.parse("content://mms-sms/draft");

	/**
	 * A full reload can add one thread id twice when that thread has both an SMS and an MMS draft.
	 */
	private static List<Long> draftThreadIds;

	/**
	 * Shared with DraftReloadTask so reloads and single updates do not interleave.
	 */
	final static Object lock = new Object();

	/**
	 * Set by attachContext; without it reloadDrafts only empties the list.
	 */
	private Context context;

	private DraftCache() {
		DebugLog.info(tag, "DraftCache()");
		draftThreadIds = new ArrayList<Long>();
	}

	public static DraftCache getInstance() {
		if (instance == null) {
			instance = new DraftCache();
		}
		return instance;
	}

	private void loadMmsDraftThreads(Context context) {
		Cursor cursor = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			String[] projection = new String[] { "thread_id" };
			// Any exception is printed and swallowed, leaving the ids read before it in the list.
			cursor = contentResolver.query(Uri.parse("content://mms/drafts"), projection, null, null, "date DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// 线程ID
					long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
					draftThreadIds.add(threadId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadSmsDraftThreads(Context context) {
		Cursor cursor = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			String[] projection = new String[] { "thread_id" };
			cursor = contentResolver.query(Uri.parse("content://sms/draft"), projection, null, null, "date desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
					draftThreadIds.add(threadId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Callers hold DraftCache.lock, as DraftReloadTask does.
	 */
	final void reloadDrafts() {
		draftThreadIds.clear();
		if (context != null) {
			loadSmsDraftThreads(context);
			loadMmsDraftThreads(context);
		}
	}

	public void attachContext(Context context) {
		this.context = context;
		reload();
	}

	/**
	 * 草稿内容发生更改的时候，效验草稿缓存
	 */
	public void updateDraftThread(Context context, long threadId) {
		synchronized (DraftCache.lock) {
			if (context == null) {
				return;
			}
			// Any row returned for the thread means it still has a draft; no row means its id is
			// dropped.
			String where = "thread_id=" + threadId;
			String[] projection = new String[] { "thread_id" };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(draftUri, projection, where, null, null);
				if (cursor == null) {
					return;
				}
				if (cursor.moveToFirst()) {
					if (!containsThread(threadId)) {
						draftThreadIds.add(threadId);
					}
				} else {
					if (containsThread(threadId)) {
						// Boxing to Long removes the first element equal to the id.
						draftThreadIds.remove(Long.valueOf(threadId));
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

	public boolean containsThread(long threadId) {
		return draftThreadIds.contains(threadId);
	}
	
	/**
	 * Runs asynchronously, so containsThread can answer from an empty or partly filled list until
	 * the reload finishes.
	 */
	public void reload(){
		new Thread(new DraftReloadTask(this)).start();
	}

	/**
	 * 新增草稿
	 * 
	 * @param messageId
	 *            草稿ID
	 */
	public void addDraftForMessage(Context context, long messageId) {
		synchronized (DraftCache.lock) {
			if (context == null) {
				return;
			}
			// Looks the draft message up by its id and records the thread it belongs to.
			String where = "_id=" + messageId;
			String[] projection = new String[] { "thread_id" };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(draftUri, projection, where, null, null);
				if (cursor == null) {
					return;
				}
				if (cursor.moveToFirst()) {
					// 线程ID
					long tid = cursor.getLong(cursor.getColumnIndex("thread_id"));
					if (!containsThread(tid)) {
						draftThreadIds.add(tid);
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

}
