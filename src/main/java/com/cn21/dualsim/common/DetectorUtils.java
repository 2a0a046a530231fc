/*
 * Probes a content provider, given by uri, to learn whether it has a column or holds a wanted
 * value, using plain queries through the Context's ContentResolver. hasField and detectField
 * report with the int codes below, while isFieldValueExist answers with a boolean. Each method
 * closes the cursor it opens and shares no state with the others.
 */
package com.cn21.dualsim.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 判断是否支持多卡的辅助类<br>
 * 
 */
public final class DetectorUtils {
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;
	/**
	 * Returned only by detectField, when the query gives no cursor, no rows or no columns.
	 */
	public static final int RESULT_NO_DATA = -1;
	
	public static int hasField(Context ct, Uri uri, String columnNames) {
		/**
		 * 判断指定表是否具有特殊的字段<br>
		 */
		int result = RESULT_FAIL;
		if (uri == null || TextUtils.isEmpty(columnNames)) {
			return result;
		}
		Cursor cursor = null;
		try {
			cursor = ct.getContentResolver().query(uri, null, null, null, null);
			String[] columns = null;
			if (null != cursor) {
				columns = cursor.getColumnNames();
			}
			if (null != cursor) {
				// The query passes a null projection, so every column of the table is visible
				// here, and getColumnIndex gives -1 for a name the table lacks.
				int columns_index = cursor.getColumnIndex(columnNames);				
				if (-1 < columns_index) {					
					result = RESULT_SUCCESS;
				}
			}
		} catch (Exception e) {
			// An exception from the query is printed and swallowed, which leaves RESULT_FAIL.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static int detectField(Context ct, Uri uri, String columnName, String field1, String field2) {
		/**
		 * 在某个uri中，某一个columnName对应的值等于field1或field2中的任一个<br>
		 * 若有查询结果,并且字段没有任何匹配项,则返回失败<br>
		 * 若无查询结果，返回RESULT_NO_DATA<br>
		 */
		int result = RESULT_FAIL;
		if (uri == null || TextUtils.isEmpty(columnName)) {
			return result;
		}
		// The query runs outside the try, so an exception it throws reaches the caller instead of
		// becoming RESULT_FAIL.
		Cursor cursor = ct.getContentResolver().query(uri, null, null, null, null);
		if (null == cursor || cursor.getCount() == 0 || cursor.getColumnCount() == 0) {
			result = RESULT_NO_DATA;
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
		try {
			// Stops at the first row whose value equals field1 or field2. A null cell is skipped,
			// and if no row matches, the result stays RESULT_FAIL.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex(columnName));
				if (id != null) {
					if (id.equals(field1) || id.equals(field2)) {
						result = RESULT_SUCCESS;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static boolean isFieldValueExist(Context ct, Uri uri,
			String columnName, String value1, String value2) {
		boolean result = false;
		if (uri == null || TextUtils.isEmpty(columnName)) {
			return result;
		}
		// Builds "col = ? or col = ? " with both values bound as arguments. For example,
		// columnName "type" with values "1" and "2" selects rows where type is 1 or 2, and any
		// returned row makes the result true. A null cursor gives false.
		StringBuilder selection = new StringBuilder(columnName).append(" = ?");
		selection.append(" or ");
		selection.append(columnName).append(" = ? ");
		String[] selectionArgs = { value1, value2 };
		Cursor cursor = ct.getContentResolver().query(uri,
				new String[] { columnName }, selection.toString(),
				selectionArgs, null);
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				if (count > 0) {
					result = true;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return result;
	}
	
}
