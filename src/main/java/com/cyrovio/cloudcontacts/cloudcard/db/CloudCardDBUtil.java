/*
 * Stores cloud card records in the t_cloud table of the database opened by SharedBookDbHelper,
 * linking each card id to a phone contact id along with a version and a modify time. Every public
 * method takes a lock on CloudCardDBUtil.class and opens the database through the helper. It then
 * runs one insert, update, delete or query and closes the database (and any cursor) in a finally
 * block, so no connection outlives a call. Errors are caught and logged, not thrown, so callers
 * only see fallback results: 0, -1, null, false or an empty map.
 */
package com.cyrovio.cloudcontacts.cloudcard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.share.SharedBookDbHelper;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudCardDBUtil {
    private SharedBookDbHelper dbHelper;
    private Context context;
    /**
     * Log tag passed to DebugLog by most methods; the two map-building queries log their cursor
     * count under the literal class name instead.
     */
    private String tag = "ClundCardDBUtil";

    public CloudCardDBUtil(Context context) {
        this.context = context;
        dbHelper = new SharedBookDbHelper(context);
    }

    /**
     * Closes only a database that is still open and swallows any close failure; only
     * deleteByCloudCardId uses this variant.
     */
    private void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Closes the cursor before its database, and either argument may be null; the database is
     * closed without an isOpen check, with any exception caught here.
     */
    private void closeDatabaseAndCursor(SQLiteDatabase db, Cursor c) {
        try {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the number of rows updated: 0 when no row has this contact id or when the update
     * throws. Every row sharing the contact id gets the same version and time.
     */
    public int updateByContactId(long contact_id, int version, String time) {

        int id = 0;
        SQLiteDatabase db = null;
        // The lock is the class object, so calls from separate CloudCardDBUtil instances are
        // serialized too, not just calls on one instance.
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("version", version);
                contentValues.put("modifyTime", time);
                // The id is bound as text, e.g. 42 becomes "42".
                id = db.update("t_cloud", contentValues, "contact_id=?",
                        new String[]{contact_id + ""});
                DebugLog.debug(tag, "update id:" + id);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(tag, e.getMessage());
            } finally {
                closeDatabaseAndCursor(db, null);
            }
        }
        return id;
    }

    /**
     * Matches on cloudcard_id and also rewrites contact_id, so it can attach a contact, version
     * and time to a row stored by insertCloudCards without them. Returns the affected row count,
     * or 0 on failure.
     */
    public int updateByCloudCardId(long cloudcard_id, long contact_id, int version, String time) {

        int id = 0;
        SQLiteDatabase db = null;
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("contact_id", contact_id);
                contentValues.put("version", version);
                contentValues.put("modifyTime", time);
                id = db.update("t_cloud", contentValues, "cloudcard_id=?", new String[]{
                        cloudcard_id +
                                "" });
                DebugLog.debug(tag, "update id:" + id);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(tag, e.getMessage());
            } finally {
                closeDatabaseAndCursor(db, null);
            }
        }
        return id;
    }

    /**
     * Contact id and version come from the arguments rather than from the detail object. The
     * result is the new row id from SQLiteDatabase.insert, which is -1 when the insert is
     * rejected, or stays 0 if an exception is thrown first.
     */
    public long insertCloudCard(CloudCardDetail cloudCardDetail, long contactId, int version) {
        SQLiteDatabase db = null;
        long id = 0;
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();

                contentValues.put("name", cloudCardDetail.getName());
                contentValues.put("contact_id", contactId);
                contentValues.put("cloudcard_id", cloudCardDetail.getCloudCardId());
                contentValues.put("cloudCardIconUrl", cloudCardDetail.getIconUrl());
                contentValues.put("version", version);
                contentValues.put("modifyTime", cloudCardDetail.getModifyTime());
                id = db.insert("t_cloud", null, contentValues);
                DebugLog.debug(tag, "insert id:" + id);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(tag, e.getMessage());
            } finally {
                closeDatabaseAndCursor(db, null);
            }
        }
        return id;
    }

    /**
     * Returns how many rows were inserted, not a row id. A null or empty list returns 0 without
     * opening the database. These rows carry no contact_id or version.
     */
    public long insertCloudCards(List<CloudCardItem> cloudCard) {
        SQLiteDatabase db = null;
        long id = 0;
        if (cloudCard != null && !cloudCard.isEmpty()) {
            synchronized (CloudCardDBUtil.class) {
                try {
                    db = dbHelper.getWritableDatabase();
                    List<ContentValues> contentValuesList = new ArrayList<ContentValues>();

                    for (CloudCardItem cloudCardDetail : cloudCard) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("name", cloudCardDetail.getName());
                        contentValues.put("cloudcard_id", cloudCardDetail.getCloudCardId());
                        contentValues.put("cloudCardIconUrl", cloudCardDetail.getIconUrl());
                        contentValues.put("modifyTime", cloudCardDetail.getModifyTime());
                        contentValuesList.add(contentValues);
                    }

                    // All inserts share one transaction, so they are committed together. A row
                    // whose insert returns -1 is left out of the count but does not stop the
                    // batch.
                    db.beginTransaction();
                    for (ContentValues values : contentValuesList) {
                        long rowId = db.insert("t_cloud", null, values);
                        if (rowId > 0) {
                            id++;
                        }
                    }
                    // Reached only if no insert threw. Otherwise endTransaction in the finally
                    // block rolls back every row of this batch.
                    db.setTransactionSuccessful();
                    DebugLog.debug(tag, "insert id:" + id);
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logError(tag, e.getMessage());
                } finally {
                    // endTransaction has to run before the database is closed. The null check
                    // covers getWritableDatabase throwing before beginTransaction.
                    if (db != null)
                        db.endTransaction();
                    closeDatabaseAndCursor(db, null);
                }
            }
        }
        return id;
    }

    /**
     * Returns null rather than an empty list when the table has no rows or the query fails, so
     * callers must check for null. Ids come back in whatever order SQLite returns them, since no
     * orderBy is given.
     */
    public ArrayList<Long> queryCloudCardIds() {
        ArrayList<Long> ids = null;
        Cursor c = null;
        SQLiteDatabase db = null;
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getReadableDatabase();
                c = db.query("t_cloud", new String[]{"cloudcard_id"}, null, null, null, null, null);
                if (c != null && c.getCount() > 0) {
                    ids = new ArrayList<Long>();
                    while (c.moveToNext()) {
                        ids.add(c.getLong(0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabaseAndCursor(db, c);
            }
        }
        return ids;
    }


    /**
     * @Description 按手机联系人 contactId 判断是否存在
     * @Param [contactId]
     * @return boolean
     */
    public boolean existsByContactId(long contactId) {
        // Returning true from inside the try still runs the finally block, so the cursor and
        // database are closed before the caller gets the answer. The database is opened writable
        // even though it is only read.
        SQLiteDatabase db = null;
        Cursor c = null;
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getWritableDatabase();
                c = db.query("t_cloud", null, String.format(" %s = ? ", "contact_id"), new String[]{contactId + ""}, null, null, null);
                // Any row with this contact id is enough; getCount > 0 already makes moveToFirst
                // succeed.
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(tag, e.getMessage());
            } finally {
                closeDatabaseAndCursor(db, c);
            }
        }
        return false;
    }

    /**
     * Returns the number of rows deleted, 0 when none match, and -1 only when the delete throws.
     */
    public int deleteByCloudCardId(long cloudCardId) {
        int ret = -1;
        SQLiteDatabase db = null;
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getWritableDatabase();
                ret = db.delete("t_cloud", String.format(" %s =? ", "cloudcard_id"),
                        new String[]{cloudCardId + ""});
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(tag, e.getMessage());
            } finally {
                closeDatabase(db);
            }
        }
        return ret;
    }


    /**
     * Builds a map keyed by cloud card id. If two rows share an id, the later row replaces the
     * earlier one. No match or a failure gives an empty map, never null.
     */
    public Map<Long, CloudCardItem> queryCloudCardsByIds(List<Long> ids) {
        SQLiteDatabase db = null;
        Cursor c = null;
        Map<Long, CloudCardItem> cloudCardItemMap = new HashMap<Long, CloudCardItem>();
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getReadableDatabase();
                // The ids are put straight into the SQL text by CommonUtils.toSqlIdList instead of
                // being passed as bind arguments.
                String selection = "cloudcard_id in " + CommonUtils.toSqlIdList(ids);
                c = db.query("t_cloud", new String[]{
                        "cloudCardIconUrl",
                        "cloudcard_id",
                        "version",
                        "contact_id",
                        "modifyTime"},
                        selection, null, null, null, null);
                DebugLog.debug("CloudCardDBUtil", "c.count=" + c.getCount());
                // Column indexes are looked up once, outside the row loop, and are reused for
                // every row.
                int idxId = c.getColumnIndex("cloudcard_id");
                int idxContactID = c.getColumnIndex("contact_id");
                int idxVersion = c.getColumnIndex("version");
                int idxIcon_urls = c.getColumnIndex("cloudCardIconUrl");
                int idxModify = c.getColumnIndex("modifyTime");
                while (c.moveToNext()) {
                    CloudCardItem cloudCardInfo = new CloudCardItem();
                    cloudCardInfo.setCloudCardId(c.getLong(idxId));
                    // The contact id is stored on the item as text, e.g. 42 becomes "42".
                    cloudCardInfo.setContactId(c.getLong(idxContactID) + "");
                    cloudCardInfo.setModifyTime(c.getString(idxModify));
                    cloudCardInfo.setIconUrl(c.getString(idxIcon_urls));
                    // Version is read back as a long, although it is written from an int
                    // parameter.
                    cloudCardInfo.setVersion(c.getLong(idxVersion));
                    cloudCardItemMap.put(cloudCardInfo.getCloudCardId(), cloudCardInfo);

                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(tag, e.getMessage());
            } finally {
                closeDatabaseAndCursor(db, c);
            }
        }
        return cloudCardItemMap;
    }

    /**
     * Returns -1 when no row has this card id or the query fails. If several rows match, only the
     * first is used.
     */
    public long getContactIdByCloudCardId(long cloudcard_id) {
        SQLiteDatabase db = null;
        Cursor c = null;
        long contactId = -1L;
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getReadableDatabase();
                c = db.query("t_cloud", new String[]{"contact_id",
                                "cloudcard_id"}, "cloudcard_id=?"
                        , new String[]{cloudcard_id + ""}, null, null, null
                );

                // On a fresh cursor moveToNext moves to the first row, so this reads the first
                // match.
                if (c != null && c.moveToNext()) {
                    contactId = c.getLong(c.getColumnIndex("contact_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(tag, e.getMessage());
            } finally {
                closeDatabaseAndCursor(db, c);
            }
        }
        return contactId;
    }


    /**
     * The map keys match the column names. If several rows share the card id, each pass of the
     * loop overwrites the keys, so the last row wins. No match gives an empty map.
     */
    public Map<String, Object> queryCloudCardMapById(long cloudcard_id) {
        SQLiteDatabase db = null;
        Cursor c = null;
        Map<String, Object> map = new HashMap<String, Object>();
        synchronized (CloudCardDBUtil.class) {
            try {
                db = dbHelper.getReadableDatabase();
                c = db.query("t_cloud", new String[]{
                        "cloudCardIconUrl",
                        "cloudcard_id",
                        "version",
                        "contact_id",
                        "modifyTime"},
                        "cloudcard_id=?", new String[]{cloudcard_id + ""}, null, null, null);
                DebugLog.debug("CloudCardDBUtil", "c.count=" + c.getCount());
                while (c.moveToNext()) {
                    map.put("cloudCardIconUrl", c.getString(c.getColumnIndex("cloudCardIconUrl")));
                    map.put("cloudcard_id", c.getLong(c.getColumnIndex("cloudcard_id")));
                    map.put("contact_id", c.getLong(c.getColumnIndex("contact_id")));
                    map.put("version", c.getLong(c.getColumnIndex("version")));
                    map.put("modifyTime", c.getString(c.getColumnIndex("modifyTime")));

                }
            } catch (Exception e) {
                // Like queryCloudCardIds, a failure here is only printed, not passed to DebugLog.
                e.printStackTrace();
            } finally {
                closeDatabaseAndCursor(db, c);
            }
        }
        return map;
    }


}
