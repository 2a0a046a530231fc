/*
 * Keeps a local SQLite table of sync state per raw contact: raw contact id, uuid, version, deleted
 * flag, sync flag and a group id string. Every data method takes Constants.CONTACT_SYNC_LOCK,
 * opens a database handle from the helper and closes it in finally, so no handle is held between
 * calls. Batch methods wrap their loop in a transaction, so an exception partway through rolls
 * back every row of that call. Exceptions are caught and logged, and the caller gets a fallback
 * instead: false, -1, null, 0 or an empty collection.
 */
package com.cyrovio.cloudcontacts.dao;

import com._21cn.cloudcontact.sdk.db.SyncDatabaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.tag.ListValueTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactsSync;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * { "raw_contact_id", "uuid"，"version"，"deleted"，"sync"}
 * 表变更时涉及到的常量需要改
 */
public class SyncDao {
	private final static String TAG = SyncDao.class.getSimpleName();

	/**
	 * Every statement here targets this one table. The cursor reads below use column indices, so a
	 * column change must be matched in each column array and in each getLong/getInt/getString
	 * index.
	 */
	private final static String TABLE = "contacts_sync";

	/**
	 * Each method gets its own handle from this helper and closes it before returning.
	 */
	private SyncDatabaseHelper mDbHelper;

	/**
	 * Only builds the helper; no database is opened until the first method call.
	 */
	public SyncDao(Context context) {
		mDbHelper = new SyncDatabaseHelper(context);
	}

	/**
	 * 
	 * @param rawIDList
	 *            需要排除的联系人ID
	 * @param dbRawContacts
	 *            本地所有联系人
	 * @return
	 */
	public boolean batchInsert(List<Long> rawIDList, Cursor dbRawContacts) {
		// Reads the cursor from its current position, taking column 0 as the raw contact id and
		// column 1 as the version, so the caller's projection must use that order. The cursor is
		// not closed here and stays the caller's to close. Each row not in rawIDList is inserted
		// with deleted 0 and sync 1. Example: rawIDList [5, 9] and cursor ids 5, 7, 9 insert only
		// the row for 7.
		LogUtils.i(TAG, "batchInsert()");
		boolean ret = true;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				String sql = "insert into " + TABLE
						+ "(raw_contact_id,version,deleted,sync) values(?,?,?,?)";
				// Compiled once and rebound for each row, so the loop does not parse the SQL
				// again.
				SQLiteStatement stat = db.compileStatement(sql);

				db.beginTransaction();

				// 记录需要排除的联系人ID
				for (Long id : rawIDList) {
					// Only logs the excluded ids; the exclusion itself happens in the cursor loop.
					LogUtils.e(TAG, "batchInsert.id:" + id);
				}

				while (dbRawContacts.moveToNext()) {
					long contactId = dbRawContacts.getLong(0);

					// 排除已经存在于contacts_sync的联系人
					if (rawIDList.contains(contactId)) {
						continue;
					}

					int version = dbRawContacts.getInt(1);
					LogUtils.d(TAG, "contactId:" + contactId + ", version:"
							+ version);

					stat.bindLong(1, contactId);
					stat.bindLong(2, version);
					stat.bindLong(3, 0); // 未删除
					stat.bindLong(4, 1);

					stat.executeInsert();
				}
				// Without this call, endTransaction in finally rolls back. An exception on any row
				// therefore leaves none of this batch's rows in the table.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtils.e(TAG, e.getMessage());
				ret = false;
			} finally {
				if (db != null) {
					// The transaction is ended before the handle is closed.
					db.endTransaction();
					db.close();
				}
			}

		}
		return ret;
	}

	/**
	 * 
	 * @param dbRawContacts
	 *            本次本地所有联系人
	 * @return
	 */
	public boolean batchInsertSync(List<Long> rawIDList, Cursor dbRawContacts) {
		// Works the same way as batchInsert, but writes sync as 0 instead of 1 and does not log
		// the excluded ids.
		LogUtils.i(TAG, "batchInsertSync()");
		boolean ret = true;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				String sql = "insert into " + TABLE
						+ "(raw_contact_id,version,deleted,sync) values(?,?,?,?)";
				SQLiteStatement stat = db.compileStatement(sql);

				db.beginTransaction();

				while (dbRawContacts.moveToNext()) {
					long contactId = dbRawContacts.getLong(0);

					// 排除已经存在于contacts_sync的联系人
					if (rawIDList.contains(contactId)) {
						continue;
					}

					int version = dbRawContacts.getInt(1);
					LogUtils.d(TAG, "contactId:" + contactId + ", version:"
							+ version);

					stat.bindLong(1, contactId);
					stat.bindLong(2, version);
					stat.bindLong(3, 0); // 未删除
					stat.bindLong(4, 0);
					stat.executeInsert();
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtils.e(TAG, e.getMessage());
				ret = false;
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}

		}
		return ret;
	}

	/**
	 * Inserts all beans in one transaction and writes group_id, which the single-bean insert does
	 * not. Each bean receives its new row id, or -1 if that insert failed. The return value is the
	 * id from the last bean, and -1 for an empty list or an exception.
	 */
	public long insert(List<ContactsSync> beans) {
		LogUtils.i(TAG, "insert()");
		long ret = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				
				db.beginTransaction();
			
				for (ContactsSync bean : beans) {
					ContentValues values = new ContentValues();
					values.put("raw_contact_id", bean.getRawContactId());
					values.put("uuid", bean.getUuid());
					values.put("version", bean.getVersion());
					values.put("deleted", bean.getDeleted());
					values.put("sync", bean.getSync());
					
					values.put("sync", bean.getSync());
					values.put("group_id", bean.getGroup_id());
					
					ret = db.insert(TABLE, null, values);
					bean.setId(ret);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		LogUtils.d(TAG, "id:" + ret);
		return ret;
	}
	
	/**
	 * Single insert without a transaction. group_id is not written, so it keeps the column's
	 * default value.
	 */
	public long insert(ContactsSync bean) {
		LogUtils.i(TAG, "insert()");
		long ret = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			ContentValues values = new ContentValues();
			values.put("raw_contact_id", bean.getRawContactId());
			values.put("uuid", bean.getUuid());
			values.put("version", bean.getVersion());
			values.put("deleted", bean.getDeleted());
			values.put("sync", bean.getSync());

			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				ret = db.insert(TABLE, null, values);
				bean.setId(ret);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		LogUtils.d(TAG, "id:" + ret);
		return ret;
	}

	/**
	 * Matches on the primary key _id and overwrites raw_contact_id, uuid, version, deleted and
	 * sync; group_id is left as it is. Returns the number of rows changed (0 if the id is absent),
	 * or -1 on an exception.
	 */
	public int update(ContactsSync bean) {
		LogUtils.i(TAG, "update()");
		int ret = -1;
		ContentValues values = new ContentValues();
		values.put("raw_contact_id", bean.getRawContactId());
		values.put("uuid", bean.getUuid());
		values.put("version", bean.getVersion());
		values.put("deleted", bean.getDeleted());
		values.put("sync", bean.getSync());

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				String whereClause = "_id = ?";
				String[] whereArgs = { String.valueOf(bean.getId()) };
				ret = db.update(TABLE, values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Java monitors are reentrant, so the inner synchronized on the same lock does not block. ret
	 * ends up holding the affected-row count of the last bean only.
	 */
	public int update(List<ContactsSync> beans) {
		LogUtils.i(TAG, "update()");
		int ret = -1;

		synchronized (Constants.CONTACT_SYNC_LOCK) {

			synchronized (Constants.CONTACT_SYNC_LOCK) {
				SQLiteDatabase db = null;
				try {
					String whereClause = "_id = ?";
					db = mDbHelper.getWritableDatabase();
					db.beginTransaction();
					for (ContactsSync bean : beans) {
						ContentValues values = new ContentValues();
						values.put("raw_contact_id", bean.getRawContactId());
						values.put("uuid", bean.getUuid());
						values.put("version", bean.getVersion());
						values.put("deleted", bean.getDeleted());
						values.put("sync", bean.getSync());
						String[] whereArgs = { String.valueOf(bean.getId()) };
						ret = db.update(TABLE, values, whereClause, whereArgs);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 更新本地通信表状态
	 * 
	 * @param bean
	 * @return
	 */
	public int updateByRawId(ContactsSync bean) {
		// Only deleted and sync are written. The match is on raw_contact_id, so every row sharing
		// that id is updated.
		LogUtils.i(TAG,
				"updateByRawId()" + bean.getRawContactId() + ","
						+ "sync:" + bean.getSync());
		int ret = -1;
		ContentValues values = new ContentValues();
		values.put("deleted", bean.getDeleted());
		values.put("sync", bean.getSync());

		SQLiteDatabase db = null;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			try {
				db = mDbHelper.getWritableDatabase();
				String whereClause = "raw_contact_id = ?";
				String[] whereArgs = { String.valueOf(bean.getRawContactId()) };
				ret = db.update(TABLE, values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return ret;
	}

	/**
	 * 更新本地通信表状态
	 * 
	 * @param beans
	 * @return
	 */
	public int SyncUpdateByRawId(List<ContactsSync> beans) {
		// Same per-row update as the single-bean updateByRawId, done for all beans in one
		// transaction and without logging. The return value reflects the last bean.
		int ret = -1;
		SQLiteDatabase db = null;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			try {
				db = mDbHelper.getWritableDatabase();
				String whereClause = "raw_contact_id = ?";
				db.beginTransaction();

				for (ContactsSync bean : beans) {
					ContentValues values = new ContentValues();
					values.put("deleted", bean.getDeleted());
					values.put("sync", bean.getSync());
					String[] whereArgs = { String.valueOf(bean.getRawContactId()) };
					ret = db.update(TABLE, values, whereClause, whereArgs);
				}
				db.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

		return ret;
	}

	/**
	 * 更新本地通信表状态
	 * 
	 * @param beans
	 * @return
	 */
	public int updateByRawId(List<ContactsSync> beans) {
		// Group map keyed by category name. It is fetched before the lock is taken and reused for
		// every bean.
		Map<String, GroupBean> mGroups = GroupManager.getInstance().getGroups(
				CloudContactsApplication.getContext());
		int ret = -1;

		SQLiteDatabase db = null;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			try {
				db = mDbHelper.getWritableDatabase();

				db.beginTransaction();
				for (ContactsSync bean : beans) {
					LogUtils.i(TAG, "updateByRawId()" + bean.getRawContactId()
							+ "," + "sync:" + bean.getSync() + "uuid:"
							+ bean.getUuid());
					// Built up as "[ID_<id>]," for each category that maps to a known group.
					// Example: categories Family and Work mapping to groups 3 and 8 give
					// "[ID_3],[ID_8],".
					String groupIds = "";

					// 累计联系人所属组ID，并存放在group_id字段
					ContentValues values = new ContentValues();

					values.put("uuid", bean.getUuid());
					values.put("sync", bean.getSync());

					// 获取群组id
					if (bean.getCard() != null) {

						VCard info = bean.getCard().getvCard();

						// Reads the CATEGORIES tags by the enum constant's name. Each tag can
						// carry several category names in its value set.
						List<ListValueTag> CatList = (List<ListValueTag>) info
								.getTags(VCardTagName.CATEGORIES.name());

						if (CatList != null) {
							for (ListValueTag list : CatList) {

								Iterator<String> it = list.getValueSet()
										.iterator();

								while (it.hasNext()) {

									String mvt = it.next();
									// -1 marks "no group". Empty names and names not in mGroups
									// keep it, so they add nothing to groupIds.
									long groupid = -1;
									if (!TextUtils.isEmpty(mvt)
											&& mGroups.containsKey(mvt)) {
										GroupBean group = mGroups.get(mvt);
										if (group != null) {
											groupid = group.getId();
										}
									}

									if (groupid != -1) {
										groupIds += String.format("[ID_%s]",
												groupid + "") + ",";
									}
								}
							}

						}
					}

					// Strips the trailing comma, so "[ID_3],[ID_8]," becomes "[ID_3],[ID_8]". Both
					// branches write group_id, so a bean without a card or without matching
					// categories sets it to the empty string.
					if (!TextUtils.isEmpty(groupIds)
							&& groupIds.endsWith(",")) {
						groupIds = groupIds.substring(0,
								groupIds.lastIndexOf(","));
						values.put("group_id", groupIds);
					} else {
						values.put("group_id", groupIds);
					}

					String whereClause = "raw_contact_id = ?";
					String[] whereArgs = { String.valueOf(bean
							.getRawContactId()) };
					// Matching is on raw_contact_id. Only uuid, sync and group_id are changed;
					// version and deleted are left as they are.
					ret = db.update(TABLE, values, whereClause, whereArgs);

				}

				db.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}

	/**
	 * 按uuid更新联系人通信表状态
	 * 
	 * @param beans
	 * @return
	 */
	public int updateByUUId(List<ContactsSync> beans) {
		// Updates sync and group_id for rows whose uuid matches. String.valueOf turns a null uuid
		// into the text "null", which matches only a stored uuid of that exact text.
		LogUtils.i(TAG, "updateByUUId()");

		int ret = -1;
		SQLiteDatabase db = null;
		synchronized (Constants.CONTACT_SYNC_LOCK) {

			try {
				db = mDbHelper.getWritableDatabase();

				db.beginTransaction();

				for (ContactsSync bean : beans) {
					ContentValues values = new ContentValues();
					values.put("sync", bean.getSync());
					values.put("group_id", bean.getGroup_id());
					String whereClause = "uuid = ?";
					String[] whereArgs = { String.valueOf(bean.getUuid()) };
					ret = db.update(TABLE, values, whereClause, whereArgs);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

		return ret;
	}

	/**
	 * Deletes every row with each bean's raw contact id in one transaction. The return value is
	 * the number of rows deleted for the last bean.
	 */
	public int delByRawId(List<ContactsSync> beans) {
		LogUtils.i(TAG, "delByRawId()");
		int ret = -1;

		SQLiteDatabase db = null;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			try {
				db = mDbHelper.getWritableDatabase();

				db.beginTransaction();
				for (ContactsSync bean : beans) {
					String whereClause = "raw_contact_id = ?";
					String[] whereArgs = { String.valueOf(bean
							.getRawContactId()) };
					ret = db.delete(TABLE, whereClause, whereArgs);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}

	/**
	 * A row is removed if either its uuid or its raw contact id matches. Example: a bean with uuid
	 * "a" and raw id 7 deletes both a row holding uuid "a" under raw id 3 and a row with raw id 7.
	 */
	public int delByRawIdOrUUId(List<ContactsSync> beans) {
		LogUtils.i(TAG, "delByRawIdOrUUId()");
		int ret = -1;

		SQLiteDatabase db = null;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			try {
				db = mDbHelper.getWritableDatabase();

				db.beginTransaction();
				for (ContactsSync bean : beans) {
					String whereClause = "uuid = ? or raw_contact_id = ?";
					String[] whereArgs = {
							String.valueOf(bean.getUuid()),
							String.valueOf(bean.getRawContactId()) };
					ret = db.delete(TABLE, whereClause, whereArgs);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}

	/**
	 * 按uuid删除联系人通信表记录
	 * 
	 * @param beans
	 * @return
	 */
	public int delByUUId(List<String> beans) {
		// The list holds uuid strings that are passed straight in as query arguments. The return
		// value is the count for the last uuid.
		LogUtils.i(TAG, "delByUUId()");
		int ret = -1;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();

				db.beginTransaction();

				for (String id : beans) {
					String whereClause = "uuid = ? ";
					String[] whereArgs = { id };
					ret = db.delete(TABLE, whereClause, whereArgs);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

		return ret;
	}

	/**
	 * The bean's string id is used directly as the raw_contact_id argument. The log tag text is
	 * the same as delByRawId's.
	 */
	public int delByRawIdFromContactBean(List<ContactBean> beans) {
		LogUtils.i(TAG, "delByRawId()");
		int ret = -1;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				for (ContactBean bean : beans) {
					String whereClause = "raw_contact_id = ?";
					String[] whereArgs = { bean.getId() };
					ret = db.delete(TABLE, whereClause, whereArgs);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Looks up by raw_contact_id, not by _id, and fills the bean only from the first row of the
	 * DISTINCT query. Returns null if there is no match or on an exception.
	 */
	public ContactsSync get(long id) {
		LogUtils.i(TAG, "get()");
		ContactsSync bean = null;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "_id", "raw_contact_id", "uuid", "version",
					"deleted", "sync" };
			String selection = "raw_contact_id=?";
			String[] selectionArgs = { String.valueOf(id) };

			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, selection,
						selectionArgs, null, null, null, null);
				if (cursor.moveToFirst()) {
					bean = new ContactsSync();
					bean.setId(cursor.getLong(0));
					bean.setRawContactId(cursor.getLong(1));
					bean.setUuid(cursor.getString(2));
					bean.setVersion(cursor.getInt(3));
					bean.setDeleted(cursor.getInt(4));
					bean.setSync(cursor.getInt(5));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return bean;
	}

	/**
	 * Same lookup as get, but only _id and uuid are read; the bean's other fields keep their
	 * defaults.
	 */
	public ContactsSync syncGet(long id) {
		LogUtils.i(TAG, "get()");
		ContactsSync bean = null;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "_id", "uuid" };
			String selection = "raw_contact_id=?";
			String[] selectionArgs = { String.valueOf(id) };

			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, selection,
						selectionArgs, null, null, null, null);
				if (cursor.moveToFirst()) {
					bean = new ContactsSync();
					bean.setId(cursor.getLong(0));
					bean.setUuid(cursor.getString(1));
					LogUtils.d(TAG, bean.toString());
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return bean;
	}

	/**
	 * Counts rows by selecting DISTINCT _id. An empty table fails moveToFirst, and an exception
	 * skips the count, so both give 0.
	 */
	public int getCount() {
		LogUtils.i(TAG, "getCount()");

		int count = 0;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String[] columns = { "_id" };
			String orderBy = null;
			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, null, null, null, null,
						orderBy, null);
				if (cursor.moveToFirst()) {
					count = cursor.getCount();
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return count;
	}

	/**
	 * The same full-row read as get, keyed by uuid instead of raw_contact_id. A null argument
	 * becomes the text "null".
	 */
	public ContactsSync getByUuId(String id) {
		LogUtils.i(TAG, "get()");

		ContactsSync bean = null;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "_id", "raw_contact_id", "uuid", "version",
					"deleted", "sync" };
			String selection = "uuid=?";
			String[] selectionArgs = { String.valueOf(id) };

			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, selection,
						selectionArgs, null, null, null, null);
				if (cursor.moveToFirst()) {
					bean = new ContactsSync();
					bean.setId(cursor.getLong(0));
					bean.setRawContactId(cursor.getLong(1));
					bean.setUuid(cursor.getString(2));
					bean.setVersion(cursor.getInt(3));
					bean.setDeleted(cursor.getInt(4));
					bean.setSync(cursor.getInt(5));

					LogUtils.d(TAG, bean.toString());
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
		return bean;
	}

	/**
	 * Returns one bean per row with only id, raw contact id and uuid set. The list is empty if the
	 * table is empty or the query fails.
	 */
	public List<ContactsSync> getAllId() {
		LogUtils.i(TAG, "getAllId()");
		List<ContactsSync> ids = new ArrayList<ContactsSync>();
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "_id", "raw_contact_id", "uuid" };
			String selection = null;
			String[] selectionArgs = null;
			String orderBy = null;
			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, selection,
						selectionArgs, null, null, orderBy, null);
				while (cursor.moveToNext()) {
					ContactsSync bean = new ContactsSync();
					long _id = cursor.getLong(0);
					long raw_contact_id = cursor.getLong(1);
					String uuid = cursor.getString(2);
					bean.setId(_id);
					bean.setRawContactId(raw_contact_id);
					bean.setUuid(uuid);
					ids.add(bean);

				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return ids;
	}

	/**
	 * Keyed by raw_contact_id, so if rows share a raw id, the one read last overwrites the others.
	 * Example: rows _id 1 and _id 2 both with raw id 5 leave only _id 2's bean under key 5.
	 */
	public Map<Long, ContactsSync> getAll() {
		LogUtils.i(TAG, "getAll()");
		Map<Long, ContactsSync> beans;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			beans = new HashMap<Long, ContactsSync>();

			String[] columns = { "_id", "raw_contact_id", "uuid", "version",
					"deleted", "sync", "group_id" };
			String selection = null;
			String[] selectionArgs = null;
			String orderBy = null;
			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, selection,
						selectionArgs, null, null, orderBy, null);
				while (cursor.moveToNext()) {
					ContactsSync bean = new ContactsSync();
					bean.setId(cursor.getLong(0));
					bean.setRawContactId(cursor.getLong(1));
					bean.setUuid(cursor.getString(2));
					bean.setVersion(cursor.getInt(3));
					bean.setDeleted(cursor.getInt(4));
					bean.setSync(cursor.getInt(5));
					bean.setGroup_id(cursor.getString(6));
					beans.put(bean.getRawContactId(), bean);

				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return beans;
	}

	/**
	 * Keyed by uuid, so rows sharing a uuid collapse to the one read last. All rows with a null
	 * uuid share the single null key of the HashMap.
	 */
	public Map<String, ContactsSync> getAllUUid() {
		LogUtils.i(TAG, "getAll()");
		Map<String, ContactsSync> beans;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			beans = new HashMap<String, ContactsSync>();

			String[] columns = { "_id", "raw_contact_id", "uuid", "version",
					"deleted", "sync", "group_id" };
			String selection = null;
			String[] selectionArgs = null;
			String orderBy = null;
			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, selection,
						selectionArgs, null, null, orderBy, null);
				while (cursor.moveToNext()) {
					ContactsSync bean = new ContactsSync();
					bean.setId(cursor.getLong(0));
					bean.setRawContactId(cursor.getLong(1));
					bean.setUuid(cursor.getString(2));
					bean.setVersion(cursor.getInt(3));
					bean.setDeleted(cursor.getInt(4));
					bean.setSync(cursor.getInt(5));
					bean.setGroup_id(cursor.getString(6));
					beans.put(bean.getUuid(), bean);

				}

				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return beans;
	}

	/**
	 * With a null where clause, SQLiteDatabase.delete removes every row and returns how many were
	 * removed. -1 means the delete threw.
	 */
	public int delAll() {
		LogUtils.i(TAG, "delAll()");
		int ret = -1;

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				ret = db.delete(TABLE, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return ret;
	}

}
