package net.solradex.lib.numberlocation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Finds the city of a mobile number from its first seven digits, in the number-location database
 * (databases/numberlocation.db, table location(prefix, city)). Without that database, or for an
 * unknown prefix, the result is an empty string.
 */
public class GetLocationByNumber {
	public static final String DB_NAME = "numberlocation.db";

	private final Context mContext;

	public GetLocationByNumber(Context context) {
		mContext = context;
	}

	public String getCallerInfo(String number) {
		if (number == null)
			return "";
		// Keeps digits only: "+86 133-0000-0001" becomes "8613300000001", then "13300000001", with
		// prefix "1330000".
		String digits = number.replaceAll("[^0-9]", "");
		// Only a 13-digit number loses its leading 86, so an 11-digit number starting with 86 is
		// kept as is.
		if (digits.startsWith("86") && digits.length() == 13)
			digits = digits.substring(2);
		if (digits.length() < 7)
			return "";
		File db = mContext.getDatabasePath(DB_NAME);
		if (!db.exists())
			return "";
		// The database is opened read-only and closed again on every call.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = database.rawQuery("SELECT city FROM location WHERE prefix = ?",
					new String[] { digits.substring(0, 7) });
			try {
				return c.moveToFirst() ? c.getString(0) : "";
			} finally {
				c.close();
			}
		} finally {
			database.close();
		}
	}
}
