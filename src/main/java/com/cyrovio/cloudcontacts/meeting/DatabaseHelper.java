/*
 * Opens a version-2 SQLite database whose three meeting tables are created from SQL strings kept
 * in string resources, and on any version change rebuilds each table while keeping the data of the
 * columns it shares with a fixed list. For each table, getMatchingColumns first reads the columns
 * that will survive, then upgradeTable renames the table, recreates it through onCreate, copies
 * the data and drops the backup, all inside one transaction.
 */
package com.cyrovio.cloudcontacts.meeting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;

import net.solradex.lib.utils.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final String tag = "Multipartcall_DatabaseHelper";

	public DatabaseHelper(Context content) {
		super(content, "acme_multipartcall.db", null, 2);
		LogUtil.d(tag ,"new DatabaseHelper");
		// The field must be set here because SQLiteOpenHelper runs onCreate lazily, on the first
		// getReadableDatabase or getWritableDatabase call after construction, and onCreate reads
		// its SQL through this context.
		context = content;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLog.debug(tag, "onCreate");
		// A failing statement skips the ones after it and is only logged, so onCreate itself never
		// throws.
		try {
			db.execSQL(context.getString(R.string.MULTIPARTCALL_MEETING_LIST_SQL));
			db.execSQL(context.getString(R.string.MULTIPARTCALL_MEETING_DETAIL_SQL));
			db.execSQL(context.getString(R.string.MULTIPARTCALL_CONSUME_LOG_SQL));
		} catch (Exception e) {
			DebugLog.debug(tag, "onCreate:"+e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.debug(tag, "onUpgrade");
		if(newVersion != oldVersion){
			try {
				upgradeAllTables(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	

	}
	private void upgradeAllTables(SQLiteDatabase db){
		DebugLog.debug(tag,"doUpgrade");
		// Each column list is computed before its upgradeTable call runs, so it reflects the table
		// as it stands before the rename.
		upgradeTable(db, "meeting_list", getMatchingColumns(db,"meeting_list","tid","meetingId","meetingName","createTime","callTimes",
				"originatorName","originatorMobile","originatorType"));
		upgradeTable(db, "meeting_detail", getMatchingColumns(db,"meeting_detail","_id","tid","memberName","memberMobile","memberType"));
		upgradeTable(db, "meeting_log", getMatchingColumns(db,"meeting_log","time","content","type","failReason","callDuration"));
	}
	
	// 将旧表改名备份，重建表后拷回共有的列，再删除备份表
	private void upgradeTable(SQLiteDatabase db, String table, String columns) {
		try {
			DebugLog.debug(tag, "upgradetable_columns:" + (columns == null ? "" : columns));
			db.beginTransaction();
			String backTable = table + "_temp";
			db.execSQL("ALTER TABLE " + table + " RENAME TO " + backTable);
			// The new table shape is whatever the resource SQL defines, and the INSERT below moves
			// only the columns found in both.
			onCreate(db);
			if (!TextUtils.isEmpty(columns)) {
				db.execSQL("INSERT INTO " + table + " (" + columns + ") SELECT " + columns + " FROM " + backTable);
			}
			db.execSQL("DROP TABLE IF EXISTS " + backTable);
			// Without this mark, endTransaction rolls back and undoes the rename, leaving the
			// table as it was.
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	private boolean containsColumn(String columnName, String[] columns) {
		boolean contain = false;
		for (String column : columns) {
			if (columnName.equals(column)) {
				contain = true;
				break;
			}
		}
		return contain;
	}
	// 返回表中已存在且在给定列表内的列名，以逗号分隔
	private String getMatchingColumns(SQLiteDatabase db, String table, String... columns) {
		Cursor cursor = null;
		String cols = null;
		try {
			cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			if (cursor != null) {
				int nameIndex = cursor.getColumnIndex("name");
				if (nameIndex == -1) {
					// A null result here or after an exception makes upgradeTable skip the copy,
					// just as it does for an empty string when nothing matches.
					return cols;
				}
				StringBuffer columnsb = new StringBuffer();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					String columnName = cursor.getString(nameIndex);
					if (this.containsColumn(columnName, columns)){
						// A comma separates each match from the one before it.
						if (columnsb.length() > 0){
							columnsb.append(",");
						}
						columnsb.append(columnName);
					}
				}
				cursor.close();
				// Example: an old table with tid, meetingName and extra, checked against tid and
				// meetingName, gives "tid,meetingName".
				cols = columnsb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}

		return cols;
	}





	/**
	 * Android上下文
	 */
	private Context context;

}
