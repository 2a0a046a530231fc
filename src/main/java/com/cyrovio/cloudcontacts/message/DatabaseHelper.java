package com.cyrovio.cloudcontacts.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrovio.cloudcontacts.R;

/**
 * The app's message database: pushed MMS records (sms_push, SmsPushDao) and the extra send state
 * of sent messages (ex_sms, MessageStatusUpdater) and the favourite messages (favorite, created from
 * R.string.MMS_TABLE_FAVORITE; MessageFavoriteDao).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final Context context;

	public DatabaseHelper(Context context) {
		// Version 1 with an empty onUpgrade. Raising the version without filling onUpgrade leaves
		// existing tables unchanged.
		super(context, "message.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sms_push (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid TEXT,"
				+ " title TEXT, summary TEXT, body TEXT, status INTEGER, icon TEXT, date INTEGER)");
		// ex_sms has no primary key, so duplicate rows for one message are not rejected.
		db.execSQL("CREATE TABLE ex_sms (_id INTEGER, thread_id INTEGER, protocol INTEGER,"
				+ " type INTEGER, address TEXT, send_suc_num TEXT, receive_broadcast_num TEXT)");
		// The favorite table's schema lives in a string resource. Its columns must match those
		// MessageFavoriteDao reads and writes.
		db.execSQL(context.getString(R.string.MMS_TABLE_FAVORITE));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
