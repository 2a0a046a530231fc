/*
 * Stores and reads rows of the stranger_card table through one static SQLiteDatabase shared by
 * every call. Each public static method first runs ensureOpen, which reopens the database through
 * SharedBookDbHelper whenever it is null or closed, then hands off to the singleton from
 * getInstance or works on the database directly. The write methods that use a transaction close
 * the database in their finally block, so the next call reopens it, while the queries and
 * insertPhone leave it open. Bare phone numbers are kept as rows with origin -5 next to full card
 * rows, and queryPhones reads back only those.
 */
package com.cyrovio.cloudcontacts.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.share.SharedBookDbHelper;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class StrangerCardDao {

	private static final String TAG = StrangerCardDao.class.getSimpleName();

	/**
	 * The transactional writes close this after each use, so every shown caller reaches it through
	 * ensureOpen, which reopens it first.
	 */
	private static SQLiteDatabase database = null;

	/**
	 * getInstance creates this once, and the instance keeps the context from that first call.
	 */
	private static StrangerCardDao instance = null;

	private Context context;

	private StrangerCardDao(Context context) {
		this.context = context;
	}

	/**
	 * Deletes each row whose phone is in the list, with the IN clause text built by
	 * CommonUtils.toSqlStringList, and returns the number of rows deleted, or -1 when anything
	 * throws. The delete commits only if setTransactionSuccessful is reached, and the finally
	 * block ends the transaction and closes the shared database.
	 */
	private int deletePhones(List<String> phones) {
		int count = -1;
		String filter;
		try {
			filter = CommonUtils.toSqlStringList(phones);
			database.beginTransaction();
			count = database.delete("stranger_card",
					"phone in " + filter, null);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return count;
	}

	public static long insertCard(Context context, StrangerCard card) {
		if (ensureOpen(context)) {
			StrangerCardDao dao = getInstance(context);
			return dao.insertCardRow(card);
		} else {
			return -1;
		}
	}

	public static long insertStrangerPhone(Context context, String phone) {
		if (ensureOpen(context)) {
			StrangerCardDao dao = getInstance(context);
			return dao.insertPhone(phone);
		} else {
			return -1;
		}
	}

	/**
	 * Inserts each non-null card inside one transaction and returns the row id of the last insert:
	 * with three cards where the middle one is null, two rows are written and the second row id
	 * comes back. A null or empty list, or a failed open, gives -1, and a list holding only nulls
	 * gives 0. If an insert throws, the transaction ends without being marked successful, so the
	 * earlier rows of the batch are rolled back.
	 */
	public static long insertCards(Context context, List<StrangerCard> cards) {
		long result = 0;
		if (cards != null && !cards.isEmpty() && ensureOpen(context)) {
			try {
				database.beginTransaction();
				for (StrangerCard card : cards) {
					if (card != null) {
						ContentValues values = new ContentValues();
						values.put("cloudCardId",
								card.getCloudCardId());
						values.put("origin", card.getOrigin());
						values.put("name", card.getName());
						values.put("phone", card.getPhone());
						values.put("cloudCardIconUrl",
								card.getCloudCardIconUrl());
						values.put("company",
								card.getCompany());
						values.put("department",
								card.getDepartment());
						values.put("position",
								card.getPosition());
						values.put("modifyTime",
								card.getModifyTime());
						result = database.insert("stranger_card",
								null, values);
					}
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError(TAG, e.getMessage());
				// The finally block still runs before this value is returned, so the transaction
				// is ended and the database closed.
				return result;
			} finally {
				if (database != null) {
					database.endTransaction();
					database.close();
				}
			}
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * Copies the nine card columns into one row, inserts it in its own transaction and closes the
	 * shared database afterwards. Returns the new row id, or -1 on failure.
	 */
	private long insertCardRow(StrangerCard card) {
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("cloudCardId", card.getCloudCardId());
			values.put("origin", card.getOrigin());
			values.put("name", card.getName());
			values.put("phone", card.getPhone());
			values.put("cloudCardIconUrl",
					card.getCloudCardIconUrl());
			values.put("company", card.getCompany());
			values.put("department", card.getDepartment());
			values.put("position", card.getPosition());
			values.put("modifyTime", card.getModifyTime());
			database.beginTransaction();
			result = database.insert("stranger_card", null, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
			return result;
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return result;
	}

	/**
	 * Writes a row holding only the phone, tagged with origin -5, the value queryPhones filters
	 * on. Unlike the other writes it uses no transaction and leaves the database open. Returns the
	 * row id, or -1.
	 */
	private long insertPhone(String phone) {
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("origin", -5);
			values.put("phone", phone);
			result = database.insert("stranger_card", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Opens the database as a side effect, then returns the single instance, which is created on
	 * the first call.
	 */
	public static StrangerCardDao getInstance(Context context) {
		ensureOpen(context);
		if (instance == null) {
			instance = new StrangerCardDao(context);
		}
		return instance;
	}

	/**
	 * Returns an empty list, never null, when nothing matches or the query fails. The cursor is
	 * closed once all rows are read.
	 */
	private List<String> queryPhones() {
		List<String> result = new ArrayList<String>();
		try {

			// Selects only rows whose origin is -5, the tag that insertPhone writes.
			Cursor cursor = database.query("stranger_card",
					new String[] { "origin",
							"phone" },
					" origin=-5 ", null,
					null, null, null);
			while (cursor.moveToNext()) {
				result.add(cursor.getString(cursor
						.getColumnIndex("phone")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}
		return result;
	}

	public static int deleteStrangerPhones(Context context, List<String> phones) {
		if (ensureOpen(context)) {
			StrangerCardDao dao = getInstance(context);
			return dao.deletePhones(phones);
		} else {
			return -1;
		}
	}

	public static StrangerCard queryCard(Context context, String phone) {
		if (ensureOpen(context)) {
			StrangerCardDao dao = getInstance(context);
			return dao.queryCardByPhone(phone);
		} else {
			return null;
		}
	}

	/**
	 * Returns the first row whose phone equals the argument, as a StrangerCard, or null when no
	 * row matches or the query throws.
	 */
	private StrangerCard queryCardByPhone(String phone) {

		StrangerCard result = null;
		try {
			Cursor cursor = database.query("stranger_card", null,
					" phone=? ", new String[] { phone },
					null, null, null);
			if (cursor.moveToFirst()) {
				result = new StrangerCard();
				result.setCloudCardId(cursor.getLong(cursor
						.getColumnIndex("cloudCardId")));
				result.setOrigin(cursor.getInt(cursor
						.getColumnIndex("origin")));
				result.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				result.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				result.setCloudCardIconUrl(cursor.getString(cursor
						.getColumnIndex("cloudCardIconUrl")));
				result.setCompany(cursor.getString(cursor
						.getColumnIndex("company")));
				result.setDepartment(cursor.getString(cursor
						.getColumnIndex("department")));
				result.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				result.setModifyTime(cursor.getString(cursor
						.getColumnIndex("modifyTime")));

			} else {
				result = null;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Reads every row, phone-only rows included, into StrangerCards. The list is created only when
	 * the first row is read, so an empty table returns null rather than an empty list.
	 */
	private List<StrangerCard> queryAllCards() {
		List<StrangerCard> result = null;
		try {
			Cursor cursor = database.query("stranger_card", null,
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				if (result == null) {
					result = new ArrayList<StrangerCard>();
				}
				StrangerCard card = new StrangerCard();
				result.add(card);

				card.setCloudCardId(cursor.getLong(cursor
						.getColumnIndex("cloudCardId")));
				card.setOrigin(cursor.getInt(cursor
						.getColumnIndex("origin")));
				card.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				card.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				card.setCloudCardIconUrl(cursor.getString(cursor
						.getColumnIndex("cloudCardIconUrl")));
				card.setCompany(cursor.getString(cursor
						.getColumnIndex("company")));
				card.setDepartment(cursor.getString(cursor
						.getColumnIndex("department")));
				card.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				card.setModifyTime(cursor.getString(cursor
						.getColumnIndex("modifyTime")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Returns null, not an empty list, when the database cannot be opened.
	 */
	public static List<String> queryPhoneList(Context context) {
		List<String> result = null;
		if (ensureOpen(context)) {
			StrangerCardDao dao = getInstance(context);
			result = dao.queryPhones();
		}
		return result;
	}

	public static int deleteCard(Context context, String phone) {
		if (ensureOpen(context)) {
			StrangerCardDao dao = getInstance(context);
			return dao.deleteCardByPhone(phone);
		} else {
			return -1;
		}
	}

	/**
	 * Deletes the rows whose phone matches exactly and returns how many were removed, or -1 on
	 * failure. Like the other transactional writes, it closes the database afterwards.
	 */
	private int deleteCardByPhone(String phone) {
		int result = -1;
		try {
			database.beginTransaction();
			result = database.delete("stranger_card",
					"phone=? ", new String[] { phone });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return result;
	}

	public static List<StrangerCard> queryAllCardList(Context context) {
		List<StrangerCard> result = null;
		if (ensureOpen(context)) {
			StrangerCardDao dao = getInstance(context);
			result = dao.queryAllCards();
		}
		return result;
	}

	/**
	 * Reopens the database only when it is null or closed, which is the state after every
	 * transactional write. Returns false only when opening throws, and in that case the previous
	 * handle stays in place.
	 */
	private static boolean ensureOpen(Context context) {
		boolean result = true;
		if (database == null || !database.isOpen()) {
			try {
				SharedBookDbHelper helper = new SharedBookDbHelper(context);
				database = helper.getWritableDatabase();

			} catch (Exception e) {
				result = false;
				e.printStackTrace();
				DebugLog.logError(TAG, e.getMessage());
			}

		}

		return result;
	}

}
