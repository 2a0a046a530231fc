/*
 * Stores copies of favourite messages in a table of the message database, each identified by
 * message id plus protocol and grouped by thread. Each method opens a writable database from its
 * own DatabaseHelper and closes it in finally, so no connection is held between calls. Failures
 * are caught and printed: save and delete then return -1, and query returns the rows read so far.
 */
package com.cyrovio.cloudcontacts.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrovio.cloudcontacts.message.DatabaseHelper;
import com.cyrovio.cloudcontacts.model.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite messages (table "favorite" of the message database): a copy of each message kept
 * with its id and protocol.
 */
public class MessageFavoriteDao {

	private static final String TABLE = "favorite";

	private DatabaseHelper dbHelper;

	public MessageFavoriteDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/** The new row id, or -1 on failure. */
	public long save(MessageBean bean) {
		SQLiteDatabase db = null;
		long result = -1;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("msg_id", bean.getId());
			value.put("protocol", bean.getProtocol());
			value.put("thread_id", bean.getThreadId());
			value.put("address", bean.getAddress());
			value.put("name", bean.getName());
			value.put("body", bean.getBody());
			value.put("date", bean.getDate());
			value.put("type", bean.getType());
			// insert also returns -1 on failure without throwing, so -1 covers both failure paths.
			result = db.insert(TABLE, null, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/** The number of rows deleted, or -1 on failure. */
	public long delete(long id, int protocol) {
		// Both id and protocol must match, so the same id under the other protocol is left alone.
		return delete("msg_id=? and protocol=?", new String[] { String.valueOf(id), String.valueOf(protocol) });
	}

	/**
	 * Removes every favourite of the given thread and returns the count, or -1.
	 */
	public long deleteByThreadId(long threadId) {
		return delete("thread_id=?", new String[] { String.valueOf(threadId) });
	}

	private long delete(String where, String[] args) {
		SQLiteDatabase db = null;
		long result = -1;
		try {
			db = dbHelper.getWritableDatabase();
			result = db.delete(TABLE, where, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/** All favourites, newest first. */
	public List<MessageBean> query() {
		List<MessageBean> list = new ArrayList<MessageBean>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Sorted on the stored date, descending; the read uses a writable handle like the
			// other methods.
			c = db.query(TABLE, null, null, null, null, null, "date desc");
			while (c.moveToNext()) {
				MessageBean bean = new MessageBean();
				// A column missing from the table makes getColumnIndex return -1, the get throws,
				// and the caught error ends the list early.
				bean.setId(c.getLong(c.getColumnIndex("msg_id")));
				bean.setProtocol(c.getInt(c.getColumnIndex("protocol")));
				bean.setThreadId(c.getLong(c.getColumnIndex("thread_id")));
				bean.setAddress(c.getString(c.getColumnIndex("address")));
				bean.setName(c.getString(c.getColumnIndex("name")));
				bean.setBody(c.getString(c.getColumnIndex("body")));
				bean.setDate(c.getLong(c.getColumnIndex("date")));
				bean.setType(c.getInt(c.getColumnIndex("type")));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
}
