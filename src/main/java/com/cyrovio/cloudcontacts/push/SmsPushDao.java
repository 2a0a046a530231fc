/*
 * Stores and reads push records in the sms_push table through a DatabaseHelper, with one
 * short-lived database handle per call. Each method opens a readable or writable database, runs a
 * single query, insert, update or delete, and closes the cursor and database in finally. Failures
 * are caught, printed and turned into fallback results: -1 for ids, false for changes, null for
 * the latest record, 0 for the pending count, and whatever rows were already read for the full
 * list. Fields map to columns as contentId to mid, type to status and time to date, and date is
 * the sort column for every query.
 */
package com.cyrovio.cloudcontacts.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrovio.cloudcontacts.message.DatabaseHelper;

import java.util.ArrayList;

/**
 * Data access for the sms_push table. Every method takes the helper's one database and closes it in
 * finally, so no connection is held between calls; the methods are synchronized, so that one call
 * does not close the database under another.
 */
public class SmsPushDao {

	private Context context;
	private DatabaseHelper dbHelper;

	public SmsPushDao(Context context) {
		this.context = context;
		// One helper per DAO; each method opens its database afresh from it and closes it again.
		dbHelper = new DatabaseHelper(context);
	}


	/**
	 * Returns the _id of the newest row whose mid matches, or -1 when none matches or the query
	 * throws.
	 */
	public synchronized int findIdByMid(String mid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int id = -1;
		try {
			db = dbHelper.getReadableDatabase();

			// Sorted newest first and limited to one row, so when several rows share a mid the
			// latest-dated one wins; mid is bound as an argument rather than spliced into the SQL.
			cursor = db.query("sms_push", new String[] { "_id" }, "mid=?", new String[] { mid }, null, null, "date desc ", "1");
			if (cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("_id"));
			}else{
				id = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		} finally {
			// The cursor is closed before the database it came from.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return id;
	}

	/**
	 * @param push
	 * @return the new row id, or -1 on failure
	 */
	public synchronized long insertMessage(PushRecord push) {
		SQLiteDatabase db = null;
		// Stays -1 if getting the database or the insert throws; SQLiteDatabase.insert also
		// returns -1 itself when the row cannot be added.
		long result = -1;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("mid", push.getContentId());
			value.put("title", push.getTitle());
			value.put("summary", push.getSummary());
			value.put("body", push.getBody());
			// The record's type goes into the status column, the same column that updateStatus
			// rewrites and getPendingCount filters on.
			value.put("status", push.getType());
			value.put("icon", push.getIcon());
			// date is the sort key for findIdByMid, getLatest and getAll.
			value.put("date", push.getTime());
			
			result = db.insert("sms_push", null, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return result;
	}

	
	public synchronized boolean deleteAll() {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();

			// A null where clause removes every row and returns how many were removed.
			int deleteResult = db.delete("sms_push", null, null);

			// An already empty table deletes 0 rows, so the result is false even though nothing
			// failed.
			if (deleteResult > 0) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return result;
	}
	
	/**
	 * update the status
	 */
	public synchronized boolean updateStatus(int from, int to) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("status", to);
			// Rewrites every row in status from to status to; both are ints, so the concatenated
			// clause is purely numeric. Example: updateStatus(0, 1) runs status=0 and moves all
			// pending rows to 1.
			int updateResult = db.update("sms_push", value ,"status="+from , null);

			// False both when no row had status from and when the update throws.
			if (updateResult > 0) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return result;
	}
  
	
	/**
	 * @return the latest push record
	 */
	public synchronized PushRecord getLatest() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		PushRecord push = null;

		try {
			db = dbHelper.getReadableDatabase();

			// All columns, newest date first, one row at most.
			cursor = db.query("sms_push", null, null, null, null, null,"date desc ", "1");

			if (cursor.moveToNext()) {
				 push = new PushRecord();
				 // Columns are looked up by name, so the order of the null projection does not
				 // matter.
				 push.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				 push.setContentId(cursor.getString(cursor.getColumnIndex("mid")));
				 push.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				 push.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
				 push.setType(cursor.getInt(cursor.getColumnIndex("status")));
				 push.setBody(cursor.getString(cursor.getColumnIndex("body")));
				 push.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				 push.setTime(cursor.getLong(cursor.getColumnIndex("date")));
				 push.setReadTime(cursor.getCount());
			}else{
				push = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		// Null both when the table is empty and when the query throws.
		return push;
	}
	
	/**
	 * @param push
	 * @return true if a row was deleted
	 */
	public synchronized boolean deleteMessage(PushRecord push) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = dbHelper.getWritableDatabase();

			// Matches only on the record's _id, so the record must carry an id set by a read such
			// as getLatest or getAll; its other fields are ignored.
			int deleteResult = db.delete("sms_push", "_id=" +push.getId(), null);

			if (deleteResult > 0) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return result;
	}
	
	/**
	 * get all push message
	 */
	public synchronized ArrayList<PushRecord> getAll() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		PushRecord push = null;

		ArrayList<PushRecord> all = new ArrayList<PushRecord>();
		try {
			db = dbHelper.getReadableDatabase();

			// Oldest first, the reverse order of getLatest.
			cursor = db.query("sms_push", null, null,null, null, null, "date asc ");

			while(cursor.moveToNext()){
				 push = new PushRecord();
				 push.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				 push.setContentId(cursor.getString(cursor.getColumnIndex("mid")));
				 push.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				 push.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
				 push.setType(cursor.getInt(cursor.getColumnIndex("status")));
				 push.setBody(cursor.getString(cursor.getColumnIndex("body")));
				 push.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				 push.setTime(cursor.getLong(cursor.getColumnIndex("date")));
				 all.add(push);
			}
			
		} catch (Exception e) {
			// A failure partway through returns the records gathered so far, not an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return all;
	}
	
	/**
	 * get the count of records with status 0
	 */
	public synchronized int getPendingCount() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		try {
			db = dbHelper.getReadableDatabase();
			// Pending means status 0; only _id is fetched, because the result is just the cursor's
			// row count.
			cursor = db.query("sms_push", new String[]{"_id"}, "status=0", null, null, null, "date desc ");
			// moveToNext is false only for an empty cursor, which gives 0 either way.
			if (cursor.moveToNext()) {
				count = cursor.getCount();
			}else{
				count = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return count;
	}
}
