/*
 * Stores and reads per-contact sync records in the contacts_sync table, mapping RawContact fields
 * to columns (the cloud uid goes to group_id, the cloud time to modifytime, the cloud state to
 * cmd_id). Each public method opens its own database from the helper, does one query or a batch of
 * writes, and closes the database in finally, so no connection is held between calls. Write
 * batches run in one transaction that commits only if every row succeeds; on any exception the
 * error is logged, the batch rolls back, and the method returns its default (-1 for writes, 0 or
 * an empty or partial map for reads). A sync value above 1 marks a record as pending; the reset,
 * count and fetch methods for pending records all test that same condition.
 */
package com._21cn.cloudcontact.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.RawContact;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人同步数据库操作类
 *
 */
public class ContactSyncDao {
    private static final String TAG = ContactSyncDao.class.getSimpleName();
    /**
     * Supplies a database for each call; every method closes what it opened, so callers never
     * manage the connection.
     */
    private SyncDatabaseHelper dbHelper;

    public ContactSyncDao(Context context) {
        dbHelper = new SyncDatabaseHelper(context);
    }

    /**
     * 重置同步状态标识。
     *
     * @return 更新的记录的条数。
     */
    public int resetSyncFlags() {
        // Sets every pending record (sync > 1) back to 0 and returns how many rows changed; for
        // example, rows with sync 0, 2 and 3 give a result of 2, leaving all three at 0. Returns
        // -1 if opening or updating fails.
        SQLiteDatabase sqld = null;
        int result = -1;
        try {
            sqld = dbHelper.getWritableDatabase();
            sqld.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put("sync", 0);
            result = sqld.update("contacts_sync", cv, " sync > 1 ",
                    null);

            // Without this mark, endTransaction in finally rolls the update back, which is what
            // happens when an exception skips this line.
            sqld.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                // Must run before close so the transaction is either committed or rolled back
                // rather than left open.
                sqld.endTransaction();
                sqld.close();
            }
        }
        return result;
    }

    /**
     * 新增联系人同步记录。
     *
     * @param list 联系人列表
     * @return 插入的记录的ID。
     */
    public long insertSyncRecords(List<RawContact> list) {
        // Inserts one row per contact in a single transaction and writes each new row id back into
        // its RawContact, so later updates keyed on _id can find it. The return value is the id of
        // the last row only, and -1 for an empty list or a failure.
        SQLiteDatabase sqld = null;
        long result = -1;
        try {
            sqld = dbHelper.getWritableDatabase();
            sqld.beginTransaction();

            for (RawContact rawContact : list) {
                ContentValues cv = new ContentValues();
                cv.put("raw_contact_id", rawContact.getRawContactId());
                cv.put("uuid", rawContact.getUuid());
                cv.put("version", rawContact.getVersion());
                cv.put("deleted", rawContact.getDeleted());
                cv.put("sync", rawContact.getSync());
                cv.put("group_id", rawContact.getCloudUid());
                cv.put("modifytime", rawContact.getCloudTime());
                // An empty cloud state leaves cmd_id out of the insert, so the column keeps its
                // table default instead of storing an empty string.
                if (!TextUtils.isEmpty(rawContact.getCloudState())) {
                    cv.put("cmd_id", rawContact.getCloudState());
                }

                // SQLiteDatabase.insert reports a failed row as -1 rather than throwing, so one
                // bad row does not stop the batch but that contact gets id -1.
                result = sqld.insert("contacts_sync", null, cv);

                // The id is set even if a later row throws and the transaction rolls back, so
                // callers may hold ids for rows that were never committed.
                rawContact.setId(result);
            }
            sqld.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.endTransaction();
                sqld.close();
            }
        }
        return result;
    }

    /**
     * 获取本地联系人同步记录数量。
     *
     * @return 本地联系人同步记录数量。
     */
    public int countRecords() {
        // Counts distinct _id values across the whole table; an empty table or a failed query
        // yields 0.
        SQLiteDatabase sqld = null;
        int count = 0;
        String[] projection = new String[]{"_id"};
        try {
            sqld = dbHelper.getReadableDatabase();
            Cursor cursor = sqld.query(true, "contacts_sync", projection, null, null, null, null, null,
                    null);

            // moveToFirst is false only when the cursor has no rows, so the else branch is the
            // empty-table case.
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            } else {
                count = 0;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.close();
            }
        }

        return count;
    }

    /**
     * 更新联系人同步记录。
     *
     * @param list 联系人列表。
     * @return 更新的记录的条数。
     */
    public int updateSyncRecords(List<RawContact> list) {
        // Rewrites uuid, sync, modifytime and cmd_id for each contact, matched by its local _id,
        // not by raw_contact_id. The result is the row count of the last update only, so with
        // three contacts it is 0 or 1, not the total; an empty list returns -1.
        SQLiteDatabase sqld = null;
        int result = -1;
        try {
            sqld = dbHelper.getWritableDatabase();
            sqld.beginTransaction();

            for (RawContact rawContact : list) {
                ContentValues cv = new ContentValues();
                cv.put("uuid", rawContact.getUuid());
                cv.put("sync", rawContact.getSync());
                cv.put("modifytime", rawContact.getCloudTime());
                // A version of -1 means keep the stored version; any other value overwrites it.
                if (rawContact.getVersion() != -1) {
                    cv.put("version", rawContact.getVersion());
                }
                // A null cloud state is stored as an empty string, so this method always
                // overwrites cmd_id, unlike the insert, which skips it.
                cv.put("cmd_id", rawContact.getCloudState() == null ? "" : rawContact.getCloudState());

                result = sqld.update("contacts_sync", cv, " _id = ?",
                        new String[]{
                                String.valueOf(rawContact.getId())
                        });

            }
            sqld.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.endTransaction();
                sqld.close();
            }
        }
        return result;
    }

    /**
     * 更新联系人的同步状态。
     *
     * @param list 联系人列表。
     * @return 更新的记录的条数。
     */
    public int updateSyncState(List<RawContact> list) {
        // Same row matching and return rule as updateSyncRecords, but writes sync and version
        // unconditionally and leaves uuid and modifytime untouched.
        SQLiteDatabase sqld = null;
        int result = -1;
        try {
            sqld = dbHelper.getWritableDatabase();
            sqld.beginTransaction();

            for (RawContact rawContact : list) {
                ContentValues cv = new ContentValues();
                cv.put("sync", rawContact.getSync());
                cv.put("version", rawContact.getVersion());
                // The group id is only replaced when a non-empty cloud uid is supplied, so a
                // missing uid never clears an existing group.
                if (!TextUtils.isEmpty(rawContact.getCloudUid())) {
                    cv.put("group_id", rawContact.getCloudUid());
                }
                cv.put("cmd_id", rawContact.getCloudState() == null ? "" : rawContact.getCloudState());

                result = sqld.update("contacts_sync", cv, "_id = ?",
                        new String[]{
                                String.valueOf(rawContact.getId())
                        });

            }
            sqld.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.endTransaction();
                sqld.close();
            }
        }
        return result;
    }

    /**
     * 获取所有联系人同步记录。
     *
     * @return 联系人同步记录了列表。
     */
    public Map<Long, RawContact> getAllRecords() {
        // Reads every row into a map keyed by raw_contact_id; if two rows share that id, the one
        // read later replaces the earlier in the map.
        SQLiteDatabase sqld = null;
        Map<Long, RawContact> map = new HashMap<Long, RawContact>();

        // The cursor reads columns by position, so this order must match the getLong, getInt and
        // getString indexes used below.
        String[] projections = {
                "_id",
                "raw_contact_id",
                "uuid",
                "version",
                "deleted",
                "sync",
                "group_id",
                "modifytime",
                "cmd_id"};

        try {
            sqld = dbHelper.getReadableDatabase();
            Cursor cursor = sqld.query(true, "contacts_sync", projections, null, null, null, null,
                    null,
                    null);

            while (cursor.moveToNext()) {
                RawContact rc = new RawContact();
                rc.setId(cursor.getLong(0));
                rc.setRawContactId(cursor.getLong(1));
                rc.setUuid(cursor.getString(2));
                rc.setVersion(cursor.getInt(3));
                rc.setDeleted(cursor.getInt(4));
                rc.setSync(cursor.getInt(5));
                rc.setCloudUid(cursor.getString(6));
                rc.setCloudTime(cursor.getString(7));
                rc.setCloudState(cursor.getString(8));
                map.put(rc.getRawContactId(), rc);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.close();
            }
        }
        return map;
    }

    /**
     * 更新一组联系人所在的分组ID
     *
     * @param list 联系人列表。
     * @return 更新的记录的条数。
     */
    public int updateGroupIds(List<RawContact> list) {
        // Writes group_id for each contact matched by _id; unlike updateSyncState, a null or empty
        // cloud uid is written as given.
        SQLiteDatabase sqld = null;
        int result = -1;
        try {
            sqld = dbHelper.getWritableDatabase();
            sqld.beginTransaction();

            for (RawContact rawContact : list) {
                ContentValues cv = new ContentValues();
                cv.put("group_id", rawContact.getCloudUid());
                result = sqld.update("contacts_sync", cv, "_id = ?",
                        new String[]{
                                String.valueOf(rawContact.getId())
                        });
            }
            sqld.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.endTransaction();
                sqld.close();
            }
        }
        return result;
    }

    /**
     * 根据原始联系人ID删除一组联系人.
     *
     * @param list 联系人列表。
     * @return 删除的记录的条数。
     */
    public int deleteByRawContactIds(List<RawContact> list) {
        SQLiteDatabase sqld = null;
        int result = -1;
        try {
            sqld = dbHelper.getWritableDatabase();
            sqld.beginTransaction();

            for (RawContact rawContact : list) {
                // Deletes by raw_contact_id, so every row sharing that id is removed; the returned
                // count covers the last contact only.
                result = sqld.delete("contacts_sync",
                        "raw_contact_id = ?", new String[]{String.valueOf(rawContact.getRawContactId())});
            }
            sqld.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.endTransaction();
                sqld.close();
            }
        }
        return result;
    }

    /**
     * 获取待同步的联系人同步记录数量。
     *
     * @return 待同步的联系人同步记录数量。
     */
    public long countUnsynced() {
        // Counts pending records with the same sync > 1 test that resetSyncFlags clears, so after
        // a successful reset this returns 0.
        SQLiteDatabase sqld = null;
        Cursor cursor = null;
        long count = 0;
        String[] projection = new String[]{"_id"};

        try {
            sqld = dbHelper.getReadableDatabase();
            cursor = sqld.query(true, "contacts_sync", projection, " sync > 1 ",
                    null, null, null, null, null);
            // A null cursor is treated as no pending rows rather than an error.
            if (cursor != null) {
                count = cursor.getCount();
            } else {
                count = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            // Closing the cursor has its own try so a failure there cannot prevent the database
            // from being closed.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sqld != null) {
                sqld.close();
            }
        }
        return count;
    }

    /**
     * 获取待同步的联系人同步记录。
     *
     * @return 待同步的联系人同步记录的列表。
     */
    public Map<Long, RawContact> getUnsyncedRecords() {
        // Returns only pending records (sync > 1), built and keyed exactly as in getAllRecords.
        SQLiteDatabase sqld = null;
        Map<Long, RawContact> map = new HashMap<Long, RawContact>();

        String[] projections = {
                "_id",
                "raw_contact_id",
                "uuid",
                "version",
                "deleted",
                "sync",
                "group_id",
                "modifytime",
                "cmd_id"};

        try {
            sqld = dbHelper.getReadableDatabase();
            Cursor cursor = sqld.query(true, "contacts_sync", projections, " sync > 1 ",
                    null, null, null, null, null);

            while (cursor.moveToNext()) {
                RawContact rc = new RawContact();
                rc.setId(cursor.getLong(0));
                rc.setRawContactId(cursor.getLong(1));
                rc.setUuid(cursor.getString(2));
                rc.setVersion(cursor.getInt(3));
                rc.setDeleted(cursor.getInt(4));
                rc.setSync(cursor.getInt(5));
                rc.setCloudUid(cursor.getString(6));
                rc.setCloudTime(cursor.getString(7));
                rc.setCloudState(cursor.getString(8));
                map.put(rc.getRawContactId(), rc);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.close();
            }
        }
        return map;
    }

    /**
     * 删除所有的数据。
     *
     * @return 删除的个数。
     */
    public int deleteAll() {
        // Removes all rows in one statement without a transaction; the result is whatever
        // SQLiteDatabase.delete reports, or -1 if opening the database fails.
        SQLiteDatabase sqld = null;
        int result = -1;
        try {
            sqld = dbHelper.getWritableDatabase();
            result = sqld.delete("contacts_sync", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.close();
            }
        }
        return result;
    }

    /**
     * 根据原始联系人ID获取联系人同步记录。
     *
     * @param list 原始联系人ID列表
     * @return 同步记录的列表。
     */
    public Map<Long, RawContact> getRecordsByRawContactIds(List<Long> list) {
        SQLiteDatabase sqld = null;
        Map<Long, RawContact> map = new HashMap<Long, RawContact>();

        String[] projections = {
                "_id",
                "raw_contact_id",
                "uuid",
                "version",
                "deleted",
                "sync",
                "group_id",
                "modifytime",
                "cmd_id"};

        // The id list is concatenated into the SQL text after "in" rather than bound as arguments,
        // so the clause's shape depends entirely on what CommonUtils.toSqlIdList returns for the
        // list.
        String whereClause = " raw_contact_id in " + CommonUtils.toSqlIdList(list);

        try {
            sqld = dbHelper.getReadableDatabase();
            Cursor cursor = sqld.query(true, "contacts_sync", projections, whereClause, null, null,
                    null, null, null);

            while (cursor.moveToNext()) {
                RawContact rc = new RawContact();
                rc.setId(cursor.getLong(0));
                rc.setRawContactId(cursor.getLong(1));
                rc.setUuid(cursor.getString(2));
                rc.setVersion(cursor.getInt(3));
                rc.setDeleted(cursor.getInt(4));
                rc.setSync(cursor.getInt(5));
                rc.setCloudUid(cursor.getString(6));
                rc.setCloudTime(cursor.getString(7));
                rc.setCloudState(cursor.getString(8));
                // Keying by raw_contact_id lets callers look up each requested id directly; an id
                // with no record has no entry in the map.
                map.put(rc.getRawContactId(), rc);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        } finally {
            if (sqld != null) {
                sqld.close();
            }
        }
        return map;
    }
}
