/*
 * Keeps the local sync record of each contact group in the groups_sync table, reached through
 * SyncDatabaseHelper. Each method opens its own readable or writable handle and closes it before
 * it returns, so calls share no open connection. Writes that cover a list of groups run inside one
 * transaction. Readers build Group objects from the seven columns and return them keyed by
 * group_id. The sync column marks pending work: values above 1 count as unsynced, and
 * resetSyncFlags sets them back to 0. Exceptions are caught and logged, and the caller gets the
 * method's default result instead.
 */
package com._21cn.cloudcontact.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人分组-本地数据库存取类
 */
public class GroupSyncDao {
	private SyncDatabaseHelper dbHelper;
	private static final String TAG = GroupSyncDao.class.getSimpleName();

	public GroupSyncDao(Context context) {
		dbHelper = new SyncDatabaseHelper(context);
	}

	/**
	 * Shared reader for filtered queries: by is a raw SQL where clause, or null for all rows,
	 * inserted into the query as given.
	 */
	private Map<Long, Group> queryGroups(String by) {
		SQLiteDatabase db = null;
		Map<Long, Group> groups = new HashMap<Long, Group>();
		String[] columns = new String[] { "_id",
				"group_id",
				"uuid",
				"version",
				"deleted",
				"sync",
				"modifytime" };
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(true, "groups_sync",
					columns, by, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Group group = new Group();
				group.setId(cursor.getLong(0));
				group.setGroupId(cursor.getLong(1));
				group.setUuid(cursor.getString(2));
				group.setVersion(cursor.getInt(3));
				group.setDeleted(cursor.getInt(4));
				group.setSync(cursor.getInt(5));
				group.setModifyTime(cursor.getString(6));
				// Keyed by group_id, so if two rows share a group_id, the later one replaces the
				// earlier one.
				groups.put(group.getGroupId(), group);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return groups;
	}

	/**
	 * 重置分组的同步标记
	 */
	public int resetSyncFlags() {
		// Stays -1 only if an exception occurs; otherwise it holds the number of rows changed.
		int ret = -1;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("sync", 0);
			// 大于1的sync值重置为0
			ret = db.update("groups_sync", values,
					" sync > 1 ", null);
			// Without this mark, endTransaction in finally rolls the update back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 批量插入分组同步记录，并把新的行id写回分组
	 */
	public long insertGroups(List<Group> groups) {
		long ret = -1;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			for (Group group : groups) {
				// Groups whose id is -1 get no row, and their id stays -1.
				if (group.getId() == -1)
				{
					continue;
				}

				ContentValues values = new ContentValues();
				values.put("group_id",
						group.getGroupId());
				values.put("uuid", group.getUuid());
				values.put("version",
						group.getVersion());
				values.put("deleted",
						group.getDeleted());
				values.put("sync", group.getSync());
				values.put("modifytime",
						group.getModifyTime());
				// insert returns the new _id, or -1 if SQLite rejects the row.
				ret = db.insert("groups_sync", null, values);
				// Writing the row id back lets updateSyncFlags and updateGroupInfo later address
				// this group by _id. After the loop, ret holds only the last inserted id.
				group.setId(ret);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	public int countGroups() {
		int count = 0;
		String[] columns = new String[] { "_id" };
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(true, "groups_sync",
					columns, null, null, null, null, null, null);
			// On an empty table moveToFirst fails and count stays 0.
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * 按行id更新分组的删除标记、版本和同步标志
	 */
	public int updateSyncFlags(List<Group> groups) {
		int ret = -1;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			for (Group group : groups) {
				ContentValues values = new ContentValues();
				values.put("deleted",
						group.getDeleted());
				values.put("version",
						group.getVersion());
				values.put("sync", group.getSync());
				// ret is overwritten on each pass, so it reports only the last group's update; a
				// group whose id matches no row gives 0.
				ret = db.update("groups_sync", values,
						"_id = ?",
						new String[] { String.valueOf(group.getId()) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 根据组row id更新uuid、sync、修改时间及版本（版本为-1时不更新版本）
	 */
	public int updateGroupInfo(List<Group> groups) {

		int ret = -1;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			for (Group group : groups) {
				ContentValues values = new ContentValues();
				values.put("uuid", group.getUuid());
				values.put("sync", group.getSync());
				values.put("modifytime", group.getModifyTime());
				// -1 means keep the stored version; for example, a group with version -1 changes
				// only uuid, sync and modifytime.
				if (group.getVersion() != -1) {
					values.put("version",
							group.getVersion());
				}
				ret = db.update("groups_sync", values,
						" _id = ?",
						new String[] { String.valueOf(group.getId()) });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 获取本地所有联系人组信息
	 */
	public Map<Long, Group> getAllGroups() {
		SQLiteDatabase db = null;
		Map<Long, Group> groups = new HashMap<Long, Group>();
		String[] columns = new String[] { "_id",
				"group_id",
				"uuid",
				"version",
				"deleted",
				"sync",
				"modifytime" };
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(true, "groups_sync",
					columns, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Group group = new Group();
				group.setId(cursor.getLong(0));
				group.setGroupId(cursor.getLong(1));
				group.setUuid(cursor.getString(2));
				group.setVersion(cursor.getInt(3));
				group.setDeleted(cursor.getInt(4));
				group.setSync(cursor.getInt(5));
				group.setModifyTime(cursor.getString(6));
				groups.put(group.getGroupId(), group);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return groups;
	}

	/**
	 * 删除列表中的联系人组，通过row id、组id、组uuid进行删除
	 */
	public int deleteGroups(List<Group> groups) {
		int ret = -1;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			for (Group group : groups) {
				String where = "";
				String[] args = null;
				// The first key that is set decides the match: row id first, then group id, then
				// uuid.
				if (group.getId() >= 0) // row id
				{
					where = " _id=? ";
					args = new String[] { String.valueOf(group.getId()) };
				} else if (group.getGroupId() >= 0) // group id
				{
					where = " group_id=? ";
					args = new String[] { String.valueOf(group.getGroupId()) };
				} else if (!TextUtils.isEmpty(group.getUuid())) // group uuid
				{
					where = " uuid=? ";
					args = new String[] { group.getUuid() };
				}
				// Like the update methods, ret ends up as the count of rows deleted for the last
				// group only.
				ret = db.delete("groups_sync", where, args);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 获取未同步的分组集合
	 */
	public Map<Long, Group> getUnsyncedGroups() {
		// Builds the clause " sync > 1 ", the same one countUnsynced uses, so the map and the
		// count describe the same rows.
		StringBuilder sb = new StringBuilder();
		sb.append(" ").append("sync")
				.append(" > ").append(1).append(" ");

		return this.queryGroups(sb.toString());
	}

	/**
	 * 获取未同步的分组数量
	 */
	public long countUnsynced() {
		long count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String[] columns = new String[] { "_id" };
		try {
			db = dbHelper.getReadableDatabase();
			StringBuilder sb = new StringBuilder();
			sb.append(" ").append("sync")
					.append(" > ").append(1).append(" ");
			cursor = db.query(true, "groups_sync", columns,
					sb.toString(), null, null, null, null, null);
			if (cursor != null) {
				// The count comes straight from the cursor's row count, with no need to move
				// through the rows.
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			// Cursor closing sits in its own try so that the database handle is still closed if
			// closing the cursor throws.
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * Returns rows that are unsynced or whose group_id is in the list. For ids 3 and 7, the clause
	 * is " sync > 1 or group_id in " followed by the text from toSqlIdList.
	 */
	public Map<Long, Group> getUnsyncedOrByGroupIds(List<Long> groupIds) {
		StringBuilder sb = new StringBuilder();
		sb.append(" ").append("sync")
				.append(" > ").append(1);
		sb.append(" or ");
		sb.append("group_id");
		sb.append(" in ");

		// The text from toSqlIdList is appended unchanged, so it must form a valid SQL list after
		// "in".
		sb.append(CommonUtils.toSqlIdList(groupIds));
		return this.queryGroups(sb.toString());
	}

	/**
	 * Removes every row without a transaction and returns the number deleted, or -1 on failure.
	 */
	public int deleteAll() {
		int ret = -1;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ret = db.delete("groups_sync", null, null);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	public Map<Long, Group> getGroupsByGroupIds(List<Long> groupIds) {
		SQLiteDatabase db = null;
		Map<Long, Group> groups = new HashMap<Long, Group>();
		String[] columns = new String[] { "_id",
				"group_id",
				"uuid",
				"version",
				"deleted",
				"sync",
				"modifytime" };
		// The where clause is built before the database is opened, with the same list text as
		// getUnsyncedOrByGroupIds but no sync condition.
		StringBuilder sb = new StringBuilder();
		sb.append(" group_id");
		sb.append(" in ");
		sb.append(CommonUtils.toSqlIdList(groupIds));
		try {
			db = dbHelper.getReadableDatabase();

			Cursor cursor = db.query(true, "groups_sync",
					columns, sb.toString(), null, null, null, null, null);
			while (cursor.moveToNext()) {
				Group group = new Group();
				group.setId(cursor.getLong(0));
				group.setGroupId(cursor.getLong(1));
				group.setUuid(cursor.getString(2));
				group.setVersion(cursor.getInt(3));
				group.setDeleted(cursor.getInt(4));
				group.setSync(cursor.getInt(5));
				group.setModifyTime(cursor.getString(6));
				// Groups asked for but absent from the table are simply missing from the map.
				groups.put(group.getGroupId(), group);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return groups;
	}

}
