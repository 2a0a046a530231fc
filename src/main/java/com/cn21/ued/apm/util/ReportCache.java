/*
 * Stores monitoring data in a local SQLite database from DbHelper and later uploads it through
 * ReportSender. Four cache tables (ub_cache, ue_cache, customevent_cache, exception_cache) each
 * hold a row with an insert timestamp and a payload string. Each upload method sends every row
 * with the product id and public key read from product_info, and deletes a row only when the
 * server answers code 0. Pages in page_info move through numeric status values 0, 1 and 2. A
 * single user row and the product info are saved once and read back into AppConfig's static
 * fields.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.model.UserInfo2;

import org.json.JSONObject;

public class ReportCache {
	private static final String TAG = ReportCache.class.getName();

	/**
	 * Inserts a user only when both imei and mac are non-empty and the user table has no rows yet,
	 * so the first user saved is kept and later calls change nothing.
	 */
	public static void saveUser(Context context, UserInfo2 user) {
		if (user == null
				|| StringUtils.isEmpty(user.getImei()) || StringUtils.isEmpty(user
						.getMac()))
			return;
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from user", null);
		if (cursor.getCount() == 0) {
			if (user != null && !StringUtils.isEmpty(user.getImei())
					&& !StringUtils.isEmpty(user.getMac())) {
				// The values are bound by position, so their order (apmId, createTime, imei, mac)
				// must match the column order of the user table.
				db.execSQL("insert into user values(?,?,?,?)",
						new String[] { user.getApmId(), user.getCreateTime(), user.getImei(),
								user.getMac() });
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * datetime('now') gives SQLite's UTC time to the second, so the same payload saved twice
	 * within one second makes two identical rows. Any SQL failure is ignored and the caller is not
	 * told.
	 */
	public static void saveUbCache(Context context, String unparsedInfo) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// 插入cache
		try {
			db.execSQL("insert into ub_cache values(datetime('now'),?)",
					new String[] { unparsedInfo });
		} catch (Exception e) {
		}

	}

	public static void saveUeCache(Context context, String unparsedInfo) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		// 插入cache
		try {
			db.execSQL("insert into ue_cache values(datetime('now'),?)",
					new String[] { unparsedInfo });
		} catch (Exception e) {
		}
	}

	/**
	 * A page's status is 0, 1 or 2; other methods here read 1 as pending, reset 1 to 0, and delete
	 * only rows in status 2.
	 */
	public static void savePageInfo(Context context, String pageMark,
			String status) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// 插入cache
		try {
			db.execSQL("insert into page_info(pageMark,status) values(?,?)",
					new String[] { pageMark, status });
		} catch (Exception e) {
		}
	}
	
	/**把上次未处理的页面全部置为暂停态
	 * @param context
	 */
	public static void clearPendingPages(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		try {
			// Moves every page left in status 1 to status 0, so hasPendingPage returns false
			// afterwards until a page is set to 1 again.
			db.execSQL("update page_info set status = 0 where status = 1");
		} catch (Exception e) {
		}
	}

	public static void saveExceptionCache(Context context,
			String unparsedInfo) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		// 插入cache
		try {
			db.execSQL("insert into exception_cache values(datetime('now'),?)",
					new String[] { unparsedInfo });
		} catch (Exception e) {
		}
	}

	/**
	 * Updates every row with this pageMark, since nothing here keeps pageMark unique; passing "2"
	 * makes the page removable by deletePage.
	 */
	public static void updatePageStatus(Context context, String pageMark,
			String status) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		try {
			db.execSQL("update page_info set status = ?  where pageMark = ?",
					new String[] { status, pageMark });
		} catch (Exception e) {
		}
	}

	public static void saveCustomEventCache(Context context,
			String unparsedInfo) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		// 插入cache
		try {
			db.execSQL("insert into customevent_cache values(datetime('now'),?)",
					new String[] { unparsedInfo });
		} catch (Exception e) {
		}
	}

	/**
	 * Nothing stops a second insert, but getProductId and getPublicKey read only one row through
	 * limit 1 with no ordering.
	 */
	public static void saveProductInfo(Context context, String productId,
			String publickey) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// 插入cache
		try {
			db.execSQL(
					"insert into product_info(productId,publicKey) values(?,?)",
					new String[] { productId, publickey });
		} catch (Exception e) {
		}
	}

	/**
	 * 检测是否有未处理的页面记录
	 * @param context
	 * @return
	 */
	public static boolean hasPendingPage(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// Returns true when at least one page has status 1; the cursor is closed on both branches
		// before returning.
		Cursor cursor = db.rawQuery(
				"select * from page_info where status = 1", null);
		if (cursor.getCount() > 0) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			return true;
		} else {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			return false;
		}
	}
	
	/**
	 * 获取未处理的页面记录
	 * @param context
	 * @return
	 */
	public static String getPendingPageMark(Context context) {
		// Returns an empty string, not null, when no page has status 0; with several such pages it
		// returns whichever row the query yields first.
		String pagemark="";
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from page_info where status = 0", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			pagemark = cursor.getString(cursor.getColumnIndex("pageMark"));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return pagemark;
		
	}

	/**
	 * Rows whose status is not 2 stay in the table even when the pageMark matches.
	 */
	public static void deletePage(Context context, String pageMark) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		try {
			db.execSQL("delete from page_info where pageMark = ? and status = 2",
					new String[] { pageMark });
		} catch (Exception e) {
		}
	}

	/**
	 * 查询缓存中的消息 上报行为信息
	 * 
	 * @param context
	 */
	public static void uploadUbCache(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// Column 0 is the insert time and column 1 is the payload, in the order the save methods
		// insert them.
		Cursor cursor = db.rawQuery("select * from ub_cache ", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				// The token is checked before each row, so once code -1 below clears it, or it is
				// blank from the start, nothing more is sent.
				if (StringUtils.isBlank(AppConfig.uploadToken)) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
					return;
				}
				// 取缓存中的用户行为数据上报,然后删除缓存中数据
				String rep = ReportSender
						.send("http://ux.example/api/appReportRest/userBehavior",
								System.currentTimeMillis(),
								cursor.getString(1),
								getProductId(context),
								2, 0,
								getPublicKey(context),
								AppConfig.UB_TYPE);
				LogUtil2.e(TAG, "upUB rep:" + rep);

				// A blank response leaves the row in the cache and moves on to the next one.
				if (!StringUtils.isBlank(rep)) {
					JSONObject response = new JSONObject(rep);
					// getInt throws when "code" is missing or not a number, which ends the whole
					// upload through the catch below.
					String code = String.valueOf(response.getInt("code"));
					int codeInt = StringUtils.parseInt(code, -5);
					if (codeInt == -1) {// 发布关闭,停止上传
						AppConfig.publishClosed = true;
						AppConfig.uploadToken = "";
						if (!cursor.isClosed()) {
							cursor.close();
						}
						return;
					} else if (codeInt == 0) {// 成功
						AppConfig.key = StringUtils.defaultIfEmpty(response.getString("key"), "");
						// Matching on both time and payload deletes every identical duplicate at
						// once; for example, two rows saved in the same second with the same
						// payload are removed after one successful send.
						db.execSQL(
								"delete from ub_cache where insertTime=? and insertData=?",
								new String[] { cursor.getString(0),
										cursor.getString(1) });
					}
				}
			} catch (Exception e) {
				// Any failure, from the network, JSON parsing or SQL, stops the loop, so the rows
				// not yet reached stay cached for a later call.
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return;
			}
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * 判断sqlite中是否有页面记录
	 * 
	 * @param context
	 * @param pageMark
	 * @return
	 */
	public static boolean hasPage(Context context, String pageMark) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// True when any row has this pageMark, whatever its status.
		Cursor cursor = db.rawQuery(
				"select * from page_info where pageMark = ?",
				new String[] { pageMark });
		if (cursor.getCount() > 0) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			return true;
		} else {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * 查询缓存中的消息 上报事件信息
	 * 
	 * @param context
	 */
	public static void uploadUeCache(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// Unlike the behaviour upload, this loop does not check AppConfig.uploadToken and does not
		// treat code -1 on its own; any code other than 0 keeps the row.
		Cursor cursor = db.rawQuery("select * from ue_cache ", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				// 取缓存中的用户事件数据上报,然后删除缓存中数据
				String rep = ReportSender
						.send("http://ux.example/api/appReportRest/userEvent",
								System.currentTimeMillis(),
								cursor.getString(1),
								getProductId(context),
								2, 0,
								getPublicKey(context),
								AppConfig.UE_TYPE);
				LogUtil2.e(TAG, "upUE rep:" + rep);
				if (!StringUtils.isBlank(rep)) {
					JSONObject response = new JSONObject(rep);
					String code = String.valueOf(response.getInt("code"));
					// Each row calls getProductId and getPublicKey, which is two extra queries per
					// row.
					int codeInt = StringUtils.parseInt(code, -1);
					if (codeInt == 0) {// 成功
						AppConfig.key = StringUtils.defaultIfEmpty(response.getString("key"), "");
						db.execSQL(
								"delete from ue_cache where insertTime=? and insertData=?",
								new String[] { cursor.getString(0),
										cursor.getString(1) });
					}
				}
			} catch (Exception e) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return;
			}
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * 查询缓存中的消息 上报自定义事件信息
	 * 
	 * @param context
	 */
	public static void uploadCustomEventCache(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// Follows the same send, check code 0, then delete-by-time-and-payload steps as the event
		// upload, against customevent_cache.
		Cursor cursor = db.rawQuery("select * from customevent_cache ", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				// 取缓存中的数据上报,然后删除缓存中数据
				String rep = ReportSender
						.send("http://ux.example/api/appReportRest/customEvent",
								System.currentTimeMillis(),
								cursor.getString(1),
								getProductId(context),
								2, 0,
								getPublicKey(context),
								AppConfig.CUSTOM_EVENT_TYPE);
				LogUtil2.e(TAG, "upCustomEvent返回:" + rep);
				if (!StringUtils.isBlank(rep)) {
					JSONObject response = new JSONObject(rep);
					String code = String.valueOf(response.getInt("code"));
					// Codes other than 0 leave the row cached and move on; an exception ends the
					// loop.
					int codeInt = StringUtils.parseInt(code, -1);
					if (codeInt == 0) {// 成功
						AppConfig.key = StringUtils.defaultIfEmpty(response.getString("key"), "");
						db.execSQL(
								"delete from customevent_cache where insertTime=? and insertData=?",
								new String[] { cursor.getString(0),
										cursor.getString(1) });
					}
				}
			} catch (Exception e) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return;
			}
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * 查询缓存中的消息 上报错误信息
	 * 
	 * @param context
	 */
	public static void uploadExceptionCache(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// Same flow as the other uploads against exception_cache; a JSON error on one row stops
		// the upload of all rows after it.
		Cursor cursor = db.rawQuery("select * from exception_cache ", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				// 取缓存中的数据上报,然后删除缓存中数据
				String rep = ReportSender
						.send("http://ux.example/api/appReportRest/errorReport",
								System.currentTimeMillis(),
								cursor.getString(1),
								getProductId(context),
								2, 0,
								getPublicKey(context),
								AppConfig.EXCEPTION_TYPE);
				LogUtil2.e(TAG, "upException rep:" + rep);
				if (!StringUtils.isBlank(rep)) {
					JSONObject response = new JSONObject(rep);
					String code = String.valueOf(response.getInt("code"));
					// Only 0 deletes the row; the -5 fallback is never 0, so a code that cannot be
					// parsed keeps the row.
					int codeInt = StringUtils.parseInt(code, -5);
					if (codeInt == 0) {// 成功
						AppConfig.key = StringUtils.defaultIfEmpty(response.getString("key"), "");
						db.execSQL(
								"delete from exception_cache where insertTime=? and insertData=?",
								new String[] { cursor.getString(0),
										cursor.getString(1) });
					}
				}
			} catch (Exception e) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return;
			}
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

	}

	/**
	 * Returns null when the user table is empty; otherwise it builds the user from the newest row
	 * and also copies its fields into AppConfig.
	 */
	public static UserInfo2 getLatestUser(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		// createTime is sorted by its stored value, so "newest" depends on that value sorting in
		// time order.
		Cursor cursor = db.rawQuery(
				"select * from user t order by t.createTime desc limit 1", null);
		UserInfo2 user = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String imei = cursor.getString(cursor.getColumnIndex("imei"));
			String mac = cursor.getString(cursor.getColumnIndex("mac"));
			String apmId = cursor.getString(cursor.getColumnIndex("apmid"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("createTime"));
			user = new UserInfo2();
			user.setApmId(apmId);
			user.setCreateTime(createTime);
			user.setImei(imei);
			user.setMac(mac);
			// These static assignments happen only when a row exists, so an empty table leaves any
			// earlier AppConfig values in place.
			AppConfig.imei = imei;
			AppConfig.mac = mac;
			AppConfig.apmId = apmId;
			AppConfig.createTime = createTime;
			if (!cursor.isClosed()) {
				cursor.close();
			}
		} else {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return user;
	}

	/**
	 * False when product_info is empty (both getters return null) or when either stored value is
	 * blank.
	 */
	public static boolean hasProductInfo(Context context) {
		String product = getProductId(context);
		String key = getPublicKey(context);
		if (StringUtils.isBlank(product) || StringUtils.isBlank(key)) {
			return false;
		}
		return true;
	}

	public static String getProductId(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		String productId = null;
		// Reads the first row only; with no rows the method returns null.
		Cursor cursor = db.rawQuery(
				"select * from product_info limit 1", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			productId = cursor.getString(cursor.getColumnIndex("productId"));
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return productId;
	}

	/**
	 * Runs its own query on the same table as getProductId, so the two values come from one row
	 * only while the table holds a single row.
	 */
	public static String getPublicKey(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		String publicKey = null;
		Cursor cursor = db.rawQuery(
				"select * from product_info limit 1", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			publicKey = cursor.getString(cursor.getColumnIndex("publicKey"));
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return publicKey;
	}
}
