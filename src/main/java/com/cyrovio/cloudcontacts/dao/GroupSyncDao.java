/*
 * Stores and reads sync bookkeeping rows in the groups_sync SQLite table, where each row holds a
 * group_id, a uuid, a version, deleted and sync flags, and a raw_contact_id column used by the
 * ContactsSync lookups. Every method enters the shared Constants.CONTACT_SYNC_LOCK monitor, opens
 * a database through the helper and closes it in a finally block, so no connection outlives a call
 * and callers need no setup or teardown order. Methods that write a list run their loop inside one
 * transaction, so an exception partway through rolls back every row of that call. Exceptions are
 * caught and logged, and reach the caller only as -1, false, null or an empty collection.
 */
package com.cyrovio.cloudcontacts.dao;

import com._21cn.cloudcontact.sdk.db.SyncDatabaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactsSync;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * On GroupBean, getId() carries the group_id column and getGroupId() carries the table's own _id
 * row id. The insert methods write the new row id into groupId, and getAll reads both back the
 * same way, so the two must not be swapped.
 */
public class GroupSyncDao {
	private static final String TAG = GroupSyncDao.class.getSimpleName();
	/**
	 * Table name used by the ContentValues-based methods; batchInsert spells the same name inside
	 * its SQL text, so a rename has to change both places.
	 */
	private static final String TABLE = "groups_sync";

	/**
	 * Created once per DAO; each method asks it for a database and closes that database before
	 * leaving the lock.
	 */
	private SyncDatabaseHelper mDbHelper;

	public GroupSyncDao(Context context) {
		mDbHelper = new SyncDatabaseHelper(context);
	}

	/**
	 * Inserts one row per bean through a single compiled statement inside one transaction, always
	 * with deleted 0, sync 1 and no uuid. Returns true when the loop finished, including for an
	 * empty list. Returns false after any exception; in that case the transaction ends without
	 * being marked successful, so none of the rows are kept.
	 */
	public boolean batchInsert(List<GroupBean> beans) {
		LogUtils.i(TAG, "batchInsert()");
		boolean result = true;
		SQLiteDatabase db = null;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			try {
				db = mDbHelper.getWritableDatabase();
				StringBuilder sql = new StringBuilder();
				sql.append("insert into groups_sync(group_id,version,deleted,sync)");
				sql.append(" values(?,?,?,?)");
				SQLiteStatement stat = db.compileStatement(sql.toString());
				long groupId;
				int version;
				db.beginTransaction();
				for (GroupBean bean : beans) {
					groupId = bean.getId();
					// Beans whose id is -1 are skipped and produce no row.
					if (groupId != -1) {
						version = bean.getVersion();
						LogUtils.d(TAG, new StringBuilder().append("groupId:")
								.append(groupId).append(", version:")
								.append(version).toString());
						// Bind positions 1 to 4 follow the column order group_id, version,
						// deleted, sync written in the SQL above, so both must change together.
						stat.bindLong(1, groupId);
						stat.bindLong(2, version);
						stat.bindLong(3, 0);
						stat.bindLong(4, 1);
						stat.executeInsert();
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtils.e(TAG, e.getMessage());
				result = false;
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * Inserts each bean whose id is not -1 inside one transaction and writes the new row id into
	 * that bean's groupId. Returns the row id of the last insert: for ids 5, -1, 7, two rows are
	 * written and the result is the row id given to the bean with id 7. An empty list, a list
	 * where every id is -1, or an exception on the first bean returns -1. After an exception the
	 * batch is rolled back, but beans that already got a row id keep it.
	 */
	public long insert(List<GroupBean> beans) {
		LogUtils.i(TAG, "insert()");
		long id = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				ContentValues values;
				for (GroupBean bean : beans) {
					if (bean.getId() == -1) {
						continue;
					}
					values = new ContentValues();
					values.put("group_id", bean.getId());
					values.put("uuid", bean.getuUid());
					values.put("version", bean.getVersion());
					values.put("deleted", bean.getDeleted());
					values.put("sync", bean.getSync());
					// db.insert returns -1 when SQLite rejects the row, and that -1 is also copied
					// into the bean.
					id = db.insert(TABLE, null, values);
					bean.setGroupId(id);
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
		LogUtils.d(TAG, "id:" + id);
		return id;
	}

	/**
	 * Single-bean form of the list insert, run without a transaction. It returns -1 without
	 * opening the database when the bean's id is -1. The values are built before the lock is
	 * taken, so the locked section holds only the database work.
	 */
	public long insert(GroupBean bean) {
		LogUtils.i(TAG, "insert()");
		long id = -1;
		if (bean.getId() == -1) {
			return id;
		}
		ContentValues values = new ContentValues();
		values.put("group_id", bean.getId());
		values.put("uuid", bean.getuUid());
		values.put("version", bean.getVersion());
		values.put("deleted", bean.getDeleted());
		values.put("sync", bean.getSync());

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				id = db.insert(TABLE, null, values);
				bean.setGroupId(id);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		LogUtils.d(TAG, "id:" + id);
		return id;
	}

	/**
	 * Overwrites the five columns group_id, uuid, version, deleted and sync on the row whose _id
	 * equals bean.getGroupId(). The bean therefore needs the row id that insert or getAll put
	 * there. Returns the number of rows changed, 0 when no row has that _id, or -1 after an
	 * exception.
	 */
	public int update(GroupBean bean) {
		LogUtils.i(TAG, "update()");
		int result = -1;
		ContentValues values = new ContentValues();
		// group_id is handed over as text here, whereas the insert methods put the long value
		// itself.
		values.put("group_id", String.valueOf(bean.getId()));
		values.put("uuid", bean.getuUid());
		values.put("version", bean.getVersion());
		values.put("deleted", bean.getDeleted());
		values.put("sync", bean.getSync());

		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				String whereClause = "_id = ?";
				String[] whereArgs = { String.valueOf(bean.getGroupId()) };
				result = db.update(TABLE, values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return result;
	}

	/**
	 * Applies the single-bean update to each bean inside one transaction. The result is only the
	 * count from the last bean's update, so a list whose last bean matches nothing returns 0 even
	 * if earlier rows changed. An empty list returns -1. After an exception the updates are rolled
	 * back, but the result still holds the last count set before the failure.
	 */
	public int update(List<GroupBean> beans) {
		LogUtils.i(TAG, "update()");
		int ret = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;

			try {
				db = mDbHelper.getWritableDatabase();
				String whereClause = "_id = ?";
				db.beginTransaction();
				ContentValues values;
				for (GroupBean bean : beans) {
					values = new ContentValues();
					values.put("group_id", String.valueOf(bean.getId()));
					values.put("uuid", bean.getuUid());
					values.put("version", bean.getVersion());
					values.put("deleted", bean.getDeleted());
					values.put("sync", bean.getSync());
					String[] whereArgs = { String.valueOf(bean.getGroupId()) };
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
	 * Matches rows by raw_contact_id rather than by _id or group_id, and changes only deleted and
	 * sync, leaving uuid and version as they were. Returns the affected row count, or -1 after an
	 * exception.
	 */
	public int updateByRawId(ContactsSync bean) {
		LogUtils.i(TAG, "update()");
		int result = -1;
		ContentValues values = new ContentValues();
		values.put("deleted", bean.getDeleted());
		values.put("sync", bean.getSync());
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				String whereClause = "raw_contact_id = ?";
				String[] whereArgs = { String.valueOf(bean.getRawContactId()) };
				result = db.update(TABLE, values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return result;
	}

	/**
	 * 根据groupid更新相关信息
	 */
	public int updateByGroupId(List<GroupBean> beans) {
		// Writes only uuid and sync, matching group_id against bean.getId(), so beans without a
		// row id in groupId can be used. As with update(List), the result is the count from the
		// last bean only, or -1 for an empty list.
		LogUtils.i(TAG, "updateByGroupId()");
		int ret = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				ContentValues values;
				String whereClause;
				for (GroupBean bean : beans) {
					values = new ContentValues();
					values.put("uuid", bean.getuUid());
					values.put("sync", bean.getSync());
					whereClause = "group_id = ?";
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

		return ret;
	}

	/**
	 * Deletes rows for each bean in one transaction. With a null uuid only group_id is matched.
	 * Otherwise a row goes when either its group_id or its uuid matches: for a bean with id 12 and
	 * uuid u1, both a row with group_id 12 and a row with group_id 30 and uuid u1 are removed.
	 * Returns the count from the last delete only, or -1 for an empty list.
	 */
	public int delByGroupId(List<GroupBean> beans) {
		LogUtils.i(TAG, "delByGroupId()");
		int ret = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				String whereClause;
				for (GroupBean bean : beans) {
					LogUtils.e(TAG, "delByGroupId:" + bean.getId());
					whereClause = bean.getuUid() == null ? "group_id = ?"
							: "group_id = ? or uuid = ?";
					String[] whereArgs = bean.getuUid() == null
							? new String[] { String.valueOf(bean.getId()) }
							: new String[] { String.valueOf(bean.getId()),
									bean.getuUid() };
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
	 * Empties the table inside a transaction and reports nothing; delAll does the same without a
	 * transaction and returns the count.
	 */
	public void deleteAll() {
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				db.delete(TABLE, null, null);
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

	/**
	 * Deletes, for each ContactsSync, every row whose uuid or raw_contact_id matches.
	 * String.valueOf turns a null uuid into the text "null", so for such a bean only the raw id,
	 * or a row holding that exact text, can match. Returns the last delete count, or -1 for an
	 * empty list.
	 */
	public int delByRawIdOrUUId(List<ContactsSync> beans) {
		LogUtils.i(TAG, "delByRawIdOrUUId()");
		int ret = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				String whereClause;
				for (ContactsSync bean : beans) {
					whereClause = "uuid = ? or raw_contact_id = ?";
					String[] whereArgs = { String.valueOf(bean.getUuid()),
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
	 * Deletes by raw_contact_id, binding each ContactBean's getId() value as the argument
	 * unchanged. The result is the count from the last bean's delete, or -1 for an empty list.
	 */
	public int delByRawIdFromContactBean(List<ContactBean> beans) {
		LogUtils.i(TAG, "delByRawId()");
		int ret = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;

			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				String whereClause;
				for (ContactBean bean : beans) {
					whereClause = "raw_contact_id = ?";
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
	 * Looks up rows by raw_contact_id and fills every field of a ContactsSync from the first row
	 * the cursor returns. Returns null when nothing matches or the query fails. The index reads
	 * below follow the order of the columns array, so the two must change together.
	 */
	public ContactsSync get(long rawId) {
		LogUtils.i(TAG, "get()");
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			ContactsSync bean = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "_id", "raw_contact_id", "uuid", "version",
					"deleted", "sync" };
			String selection = "raw_contact_id=?";
			String[] selectionArgs = { String.valueOf(rawId) };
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
			return bean;
		}
	}

	/**
	 * Same lookup as get, but reads only _id and uuid, so the other fields of the returned
	 * ContactsSync stay at whatever a new instance holds.
	 */
	public ContactsSync syncGet(long rawId) {
		LogUtils.i(TAG, "get()");
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			ContactsSync bean = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "_id", "uuid" };
			String selection = "raw_contact_id=?";
			String[] selectionArgs = { String.valueOf(rawId) };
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
			return bean;
		}
	}

	/**
	 * Counts distinct _id values by loading them into a cursor and reading its size. moveToFirst
	 * fails on an empty table, so the count stays 0, as it does after an exception.
	 */
	public int getCount() {
		LogUtils.i(TAG, "getCount()");
		int count = 0;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String[] columns = { "_id" };
			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, null, null, null, null,
						null, null);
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
	 * Finds the first row with a matching uuid. String.valueOf turns a null argument into the text
	 * "null" rather than an SQL NULL test, so a null argument matches only rows holding that text.
	 */
	public ContactsSync getByUuId(String id) {
		LogUtils.i(TAG, "get()");
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			ContactsSync bean = null;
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

			return bean;
		}
	}

	/**
	 * 查询ContactSync里面的id,RawId,uuid
	 * */
	public List<ContactsSync> getAllId() {
		// Builds one ContactsSync per distinct (_id, raw_contact_id, uuid) row, with only those
		// three fields set. An empty table or a failed query gives an empty list, never null.
		LogUtils.i(TAG, "getAllId()");
		List<ContactsSync> ids = new ArrayList<ContactsSync>();
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "_id", "raw_contact_id", "uuid" };

			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, null, null, null, null,
						null, null);
				ContactsSync bean;
				long id;

				long rawid;
				String uuid;
				while (cursor.moveToNext()) {
					bean = new ContactsSync();
					id = cursor.getLong(0);
					rawid = cursor.getLong(1);
					uuid = cursor.getString(2);
					bean.setId(id);
					bean.setRawContactId(rawid);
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
			return ids;
		}
	}

	/**
	 * Reads every row into a map keyed by group_id, storing _id as groupId and group_id as id, the
	 * same mapping insert uses. Two rows with the same group_id collapse into one entry, and the
	 * row the cursor returns later replaces the earlier one. After an exception the map holds only
	 * the rows read before it.
	 */
	public Map<Long, GroupBean> getAll() {
		LogUtils.i(TAG, "getAll()");
		Map<Long, GroupBean> beans = new HashMap<Long, GroupBean>();
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "_id", "group_id", "uuid", "version",
					"deleted", "sync" };

			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, null, null, null, null,
						null, null);

				GroupBean bean;
				long id;
				long groupId;
				String uuid;
				int version;
				int deleted;
				int sync;
				while (cursor.moveToNext()) {
					bean = new GroupBean();

					id = cursor.getLong(0);
					groupId = cursor.getLong(1);
					uuid = cursor.getString(2);
					version = cursor.getInt(3);
					deleted = cursor.getInt(4);
					sync = cursor.getInt(5);

					bean.setGroupId(id);
					bean.setId(groupId);
					bean.setuUid(uuid);
					bean.setVersion(version);
					bean.setDeleted(deleted);
					bean.setSync(sync);

					beans.put(bean.getId(), bean);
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
	 * Returns the group_id, not the _id, of the first row whose uuid matches, or -1 when none
	 * matches or the query fails. The ContactsSync built on the way only carries that value to the
	 * return.
	 */
	public long getIdByUUID(String uuid) {
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			long id = -1;
			SQLiteDatabase db = null;
			Cursor cursor = null;

			String[] columns = { "group_id" };
			String selection = "uuid=?";
			String[] selectionArgs = { String.valueOf(uuid) };
			try {
				db = mDbHelper.getReadableDatabase();
				cursor = db.query(true, TABLE, columns, selection,
						selectionArgs, null, null, null, null);
				if (cursor.moveToFirst()) {
					ContactsSync bean = new ContactsSync();
					bean.setId(cursor.getLong(0));
					id = bean.getId();
				}

				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

			return id;
		}
	}

	/**
	 * Deletes every row without a transaction and returns how many were removed, or -1 after an
	 * exception.
	 */
	public int delAll() {
		LogUtils.i(TAG, "delAll()");
		int id = -1;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				id = db.delete(TABLE, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return id;
	}

}
