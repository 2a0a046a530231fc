package com.cn21.ued.apm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The report cache database: the device user, the pages seen, the product keys and one table per
 * kind of record waiting to be sent (insertTime, insertData).
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ued_apm.db";
	private static DbHelper sInstance;

	private DbHelper(Context context) {
		// Schema version 1. onUpgrade makes no changes, so existing databases keep the tables as
		// first created.
		super(context, DB_NAME, null, 1);
	}

	public static synchronized DbHelper getInstance(Context context) {
		if (sInstance == null) {
			// Holds the application context, so the singleton keeps no activity alive.
			sInstance = new DbHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user(apmid text, createTime text, imei text, mac text)");
		db.execSQL("create table page_info(pageMark text, status text)");
		db.execSQL("create table product_info(productId text, publicKey text)");
		// All four caches share one layout; a new kind of record needs its table name added here.
		for (String cache : new String[] { "ub_cache", "ue_cache", "exception_cache",
				"customevent_cache" }) {
			db.execSQL("create table " + cache + "(insertTime text, insertData text)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
