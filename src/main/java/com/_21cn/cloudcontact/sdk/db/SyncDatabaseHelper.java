/*
 * Manages a SQLite database of sync bookkeeping tables for contacts, groups and the relations
 * between them. onCreate creates the three tables if they are absent. When the version changes,
 * onUpgrade rebuilds only contacts_sync: it renames the table to a temp table, recreates the
 * schema through onCreate, copies the shared columns across and drops the temp table.
 * getMatchingColumns reads the old table's columns so that the copy names only columns present in
 * both schemas. Errors are printed and swallowed rather than thrown.
 */
package com._21cn.cloudcontact.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.util.DebugLog;

public class SyncDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = SyncDatabaseHelper.class.getSimpleName();

    /**
     * Passed to SQLiteOpenHelper; raising it makes existing installs run onUpgrade on next open.
     */
    public static int DATABASE_VERSION = 5;
    public static String DATABASE_NAME = "sync.db";

    private Context context;

    public SyncDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Returns the existing columns of the table that also appear in newColumns, comma separated.
    private String getMatchingColumns(SQLiteDatabase db, String tableName, String... newColumns) {
        Cursor c = null;
        String columnsStr = null;
        try {
            String sql = "PRAGMA table_info(" + tableName + ")";
            c = db.rawQuery(sql, null);
            if (c != null) {
                int nameIndex = c.getColumnIndex("name");
                // A null result makes rebuildTable skip the copy, so old rows are discarded.
                if (nameIndex == -1) {
                    return null;
                }
                StringBuffer columnsBuffer = new StringBuffer();
                // For an old table with columns _id,raw_contact_id,uuid,version,deleted,sync, the
                // result is "_id,raw_contact_id,uuid,version,deleted,sync"; group_id, modifytime
                // and cmd_id are then left null in copied rows.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String columnName = c.getString(nameIndex);
                    if (containsString(columnName, newColumns)) {
                        if (columnsBuffer.length() > 0) {
                            columnsBuffer.append(",");
                        }
                        columnsBuffer.append(columnName);
                    }
                    c.moveToNext();
                }
                // The finally block checks isClosed, so closing here does not cause a second
                // close.
                c.close();
                columnsStr = columnsBuffer.toString();
            }
        } catch (Exception ex) {
            // After an exception columnsStr is still null, which is what gets returned.
            ex.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return columnsStr;
    }

    private void rebuildContactsSync(SQLiteDatabase db) {
        String tableName = "contacts_sync";
        // Must list the contacts_sync columns that onCreate defines, or those columns will not be
        // carried over.
        String columns = "_id,raw_contact_id,uuid,version,deleted,sync,group_id,modifytime,cmd_id";
        rebuildTable(db, tableName, getMatchingColumns(db, tableName, columns.split(",")));
    }

    // Renames the table, recreates the schema and copies the given columns over from the old table.
    private void rebuildTable(SQLiteDatabase db, String tableName, String columns) {
        try {
            // Rename, recreate, copy and drop commit together; any exception skips
            // setTransactionSuccessful, so endTransaction rolls back and leaves the original table
            // in place.
            db.beginTransaction();

            String tempName = tableName + "_temp";
            String sql = "ALTER TABLE " + tableName + " RENAME TO " + tempName;
            db.execSQL(sql);

            // Because onCreate uses IF NOT EXISTS, only the renamed table is actually recreated;
            // the other tables are untouched or created if missing.
            onCreate(db);

            // An empty or null column list leaves the new table empty, and the drop below then
            // discards the old rows.
            if (!TextUtils.isEmpty(columns)) {
                sql = "INSERT INTO " + tableName + " (" + columns + ") SELECT " + columns + " FROM " + tempName;
                db.execSQL(sql);
            }

            sql = "DROP TABLE IF EXISTS " + tempName;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Exact, case-sensitive match; an empty array yields false.
     */
    private boolean containsString(String s, String[] array) {
        boolean contains = false;
        for (String str : array) {
            if (s.equals(str)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuffer sb = new StringBuffer();

            sb.append("CREATE TABLE IF NOT EXISTS [contacts_sync]( ");
            sb.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("[raw_contact_id] INTEGER NOT NULL, ");
            sb.append("[uuid] TEXT, ");
            sb.append("[version] INTEGER NOT NULL, ");
            sb.append("[deleted] INTEGER NOT NULL, ");
            sb.append("[sync] INTEGER NOT NULL, ");
            sb.append("[group_id] TEXT, ");
            sb.append("[modifytime] TEXT, ");
            sb.append("[cmd_id] TEXT )");
            db.execSQL(sb.toString());

            sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS [groups_sync]( ");
            sb.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("[group_id] INTEGER NOT NULL, ");
            sb.append("[uuid] TEXT, ");
            sb.append("[version] INTEGER NOT NULL, ");
            sb.append("[deleted] INTEGER NOT NULL, ");
            sb.append("[sync] INTEGER NOT NULL, ");
            sb.append("[modifytime] TEXT )");
            db.execSQL(sb.toString());

            sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS [relation_sync]( ");
            sb.append("[id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("[contact_id] INTEGER NOT NULL, ");
            sb.append("[group_id] INTEGER NOT NULL, ");
            // SQLite gives any type name containing INT integer affinity, so INT1 behaves like
            // INTEGER.
            sb.append("[sync] INT1 NOT NULL, ");
            sb.append("[status] INT1, ");
            sb.append("[last_modify] INTEGER )");
            db.execSQL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only contacts_sync is rebuilt; groups_sync and relation_sync keep whatever schema they
        // already have.
        if (newVersion != oldVersion) {
            try {
                rebuildContactsSync(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
