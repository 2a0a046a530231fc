/*
 * Creates the local SQLite database for shared books, contacts and cards by running seven CREATE
 * statements kept as string resources. Upgrades run the same statements again.
 */
package com.cyrovio.cloudcontacts.share;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;

public class SharedBookDbHelper extends SQLiteOpenHelper {

	private final String tag = SharedBookDbHelper.class.getSimpleName();

	private Context mContext = null;

	public SharedBookDbHelper(Context context) {
		// Raising the version number from 3 makes SQLiteOpenHelper call onUpgrade on devices that
		// hold an older database.
		super(context, "sharedbook.db", null, 3);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLog.info(tag, "onCreate");
		// One try covers all seven statements, so the first one that throws skips the rest. The
		// error is only printed, so opening the database still goes on.
		try {
			db.execSQL(mContext.getResources().getString(
					R.string.TABLE_SHARED_CONTACT_BOOKS));
			db.execSQL(mContext.getResources().getString(
					R.string.TABLE_SHARED_CONTACTS));
			db.execSQL(mContext.getResources().getString(
					R.string.TABLE_SHARED_BOOKS_LINKED));
			db.execSQL(mContext.getResources().getString(
					R.string.TABLE_SHARED_CONTACTS_LINKED));
			db.execSQL(mContext.getResources().getString(R.string.TABLE_STRANGER_CARD));
			db.execSQL(mContext.getResources().getString(R.string.TABLE_BIZCARD));
			db.execSQL(mContext.getResources().getString(R.string.TABLE_SHARED_CLOUD_CARD));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.info(tag, "onUpgrade, oldVersion:" + oldVersion
				+ ", newVersion" + newVersion);
		// Re-runs the table creation statements on every upgrade
		onCreate(db);
	}

}
