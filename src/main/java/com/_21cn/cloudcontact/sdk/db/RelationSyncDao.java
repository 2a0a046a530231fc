/*
 * Reads and writes rows of the relation_sync table, each linking a contact id to a group id and
 * carrying sync, status and last_modify values. Every method is static and self-contained: it
 * opens a writable database through a new SyncDatabaseHelper, wraps its work in a transaction, and
 * in finally ends the transaction and closes the database, so calls share no connection or state.
 * Errors are caught and printed rather than thrown, so callers get a map, count or array in every
 * case instead of an exception. Both load methods build the same nested map and differ only in
 * their row filter.
 */
package com._21cn.cloudcontact.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;
import com._21cn.cloudcontact.sdk.model.ContactGroupLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationSyncDao
{
	/**
	 * Tag passed to DebugLog.logFailure when a call fails.
	 */
	private static final String TAG = RelationSyncDao.class.getSimpleName();
	
	/**
	 * 清除所有关系数据.
	 * @param pContext 上下文.
	 * @return 删除的条数.
	 */
	public static int clearAll(Context pContext)
	{
		int total = 0;
		SQLiteDatabase db = null;
		try
		{
			// A null where clause removes every row of the table; the delete only takes effect if
			// setTransactionSuccessful is reached before endTransaction runs in finally.
			db = new SyncDatabaseHelper(pContext).getWritableDatabase();
			db.beginTransaction();
			total = db.delete("relation_sync", null, null);
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
		finally
		{
			// endTransaction commits when setTransactionSuccessful was reached and rolls back
			// otherwise; db stays null if opening the database threw, so there is nothing to end.
			if (null != db)
			{
				try
				{
					db.endTransaction();
					db.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Stays 0 when opening the database or the delete throws.
		return total;
	}
	
	/**
	 * 根据联系人或群组id批量查询关系.
	 * @param pContext 上下文.
	 * @param pIds 联系人或群组id集合.
	 * @param pIsContactIds true：联系人  false：群组 .
	 * @return 以联系人或群组id为关键字的关系集合.
	 */
	public static Map<Long, Map<Long, ContactGroupLink>> loadRelationsByIds(
		Context pContext, List<Long> pIds, boolean pIsContactIds)
	{
		Map<Long, Map<Long, ContactGroupLink>> pRelation = 
			new HashMap<Long, Map<Long, ContactGroupLink>>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try
		{
			db = new SyncDatabaseHelper(pContext).getWritableDatabase();
			db.beginTransaction();
			StringBuffer sb = null;
			StringBuffer columnName = new StringBuffer();
			// Both branches create the same buffer; only the filter column differs, so the where
			// clause becomes "group_id in " or "contact_id in " followed by the text
			// CommonUtils.toSqlIdList builds from pIds.
			if (!pIsContactIds)
			{
				sb = new StringBuffer();
				columnName.append("group_id");
			}
			else
			{
				sb = new StringBuffer();
				columnName.append("contact_id");
			}
			sb.append(" in ").append(CommonUtils.toSqlIdList(pIds));
			cursor = db.query("relation_sync", 
				null, columnName.toString() + sb.toString(), null, null, null, "last_modify desc");
			
			// Column indexes are looked up once before the loop rather than for each row.
			int indexId = cursor.getColumnIndex("id");
			int indexContactId = cursor.getColumnIndex("contact_id");
			int indexGroupId = cursor.getColumnIndex("group_id");
			int indexSync = cursor.getColumnIndex("sync");
			int indexStatus = cursor.getColumnIndex("status");
			int indexLastModify = cursor.getColumnIndex("last_modify");
			while (cursor.moveToNext())
			{
				ContactGroupLink link = new ContactGroupLink();
				link.setId(cursor.getLong(indexId));
				link.setContactId(cursor.getLong(indexContactId));
				link.setGroupId(cursor.getInt(indexGroupId));
				link.setSync(cursor.getInt(indexSync));
				link.setStatus(cursor.getInt(indexStatus));
				link.setLastModify(cursor.getLong(indexLastModify));
				
				// The outer key is the contact id or the group id as chosen by pIsContactIds; the
				// inner map is keyed by the other id.
				Map<Long, ContactGroupLink> map = null;
				// For rows (contact 5, group 2), (contact 5, group 3) and (contact 7, group 2)
				// with pIsContactIds true, the result is {5: {2, 3}, 7: {2}}; with false it is {2:
				// {5, 7}, 3: {5}}.
				if (pIsContactIds)
					map = pRelation.get(link.getContactId());
				else
					map = pRelation.get(link.getGroupId());
				if (null == map)
				{
					map = new HashMap<Long, ContactGroupLink>();
				}
				// A later row with the same inner key replaces an earlier one, so with rows sorted
				// newest first the oldest duplicate is the one kept.
				if (pIsContactIds)
					map.put(link.getGroupId(), link);
				else
					map.put(link.getContactId(), link);
				// Putting the inner map back on every row is needed for a newly created map and
				// changes nothing for an existing one, since it is the same object.
				if (pIsContactIds)
					pRelation.put(link.getContactId(), map);
				else
					pRelation.put(link.getGroupId(), map);
			}
			
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
		finally
		{
			// The cursor is closed before the transaction ends and the database closes.
			if (null != cursor)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (null != db)
			{
				try
				{
					db.endTransaction();
					db.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Empty when no rows match; if a step throws partway, the map holds whatever rows were
		// grouped before the failure.
		return pRelation;
	}
	
	/**
	 * 加载所有关系数据.
	 * @param pContext 上下文.
	 * @param pKeyByContact true:以联系人关键字, false:以群组做关键字.
	 * @return 关系集合.
	 */
	public static Map<Long, Map<Long, ContactGroupLink>> loadAllRelations(
		Context pContext, boolean pKeyByContact)
	{
		Map<Long, Map<Long, ContactGroupLink>> pRelation = 
			new HashMap<Long, Map<Long, ContactGroupLink>>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try
		{
			db = new SyncDatabaseHelper(pContext).getWritableDatabase();
			db.beginTransaction();
			// No selection, so every row is loaded; the grouping below works as in
			// loadRelationsByIds, with pKeyByContact in place of pIsContactIds.
			cursor = db.query("relation_sync", 
				null, null, null, null, null, "last_modify desc");
			int indexId = cursor.getColumnIndex("id");
			int indexContactId = cursor.getColumnIndex("contact_id");
			int indexGroupId = cursor.getColumnIndex("group_id");
			int indexSync = cursor.getColumnIndex("sync");
			int indexStatus = cursor.getColumnIndex("status");
			int indexLastModify = cursor.getColumnIndex("last_modify");
			while (cursor.moveToNext())
			{
				ContactGroupLink link = new ContactGroupLink();
				link.setId(cursor.getLong(indexId));
				link.setContactId(cursor.getLong(indexContactId));
				link.setGroupId(cursor.getInt(indexGroupId));
				link.setSync(cursor.getInt(indexSync));
				link.setStatus(cursor.getInt(indexStatus));
				link.setLastModify(cursor.getLong(indexLastModify));
				
				Map<Long, ContactGroupLink> map = null;
				if (pKeyByContact)
					map = pRelation.get(link.getContactId());
				else
					map = pRelation.get(link.getGroupId());
				if (null == map)
				{
					map = new HashMap<Long, ContactGroupLink>();
				}
				if (pKeyByContact)
					map.put(link.getGroupId(), link);
				else
					map.put(link.getContactId(), link);
				if (pKeyByContact)
					pRelation.put(link.getContactId(), map);
				else
					pRelation.put(link.getGroupId(), map);
			}
			
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
		finally
		{
			if (null != cursor)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (null != db)
			{
				try
				{
					db.endTransaction();
					db.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return pRelation;
	}
	
	
	/**
	 * 批量插入联系人关系.
	 * @param pContext 上下文.
	 * @param pLinks 待插入的集合.
	 * @return 新插入记录的id.
	 */
	public static long[] insertRelations(Context pContext, List<ContactGroupLink> pLinks)
	{
		// Stays null if opening the database throws or pLinks is null.
		long[] ids = null;
		SQLiteDatabase db = null;
		try
		{
			db = new SyncDatabaseHelper(pContext).getWritableDatabase();
			db.beginTransaction();
			// ids[i] corresponds to pLinks.get(i), and each link also gets its new row id written
			// back through setId; SQLiteDatabase.insert returns -1 for a row it fails to insert
			// without throwing.
			ids = new long[pLinks.size()];
			for (int i = 0; i < pLinks.size(); i++)
			{
				ContactGroupLink link = pLinks.get(i);
				ContentValues cv = new ContentValues();
				cv.put("contact_id", link.getContactId());
				cv.put("group_id", link.getGroupId());
				cv.put("sync", link.getSync());
				cv.put("status", link.getStatus());
				cv.put("last_modify", link.getLastModify());
				long newId = db.insert("relation_sync", null, cv);
				link.setId(newId);
				ids[i] = newId;
			}
			// If any insert throws, this line is skipped, so endTransaction rolls back every row
			// of the call, and array entries after the failing index are left at 0.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
		finally
		{
			if (null != db)
			{
				try
				{
					db.endTransaction();
					db.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return ids;
	}
	
	
	/**
	 * 根据关系id删除联系人关系.
	 * @param pContext 上下文.
	 * @param deleteIds 待删除的集合Ids.
	 * @return 删除的条数.
	 */
	public static int deleteRelations(Context pContext, List<Long> deleteIds)
	{
		int total = 0;
		SQLiteDatabase db = null;
		try
		{
			// An empty list returns 0 before any database is opened; finally still runs but finds
			// db null.
			if (deleteIds.size() == 0)
				return 0;
			
			db = new SyncDatabaseHelper(pContext).getWritableDatabase();
			db.beginTransaction();
			StringBuilder whereClause = new StringBuilder();
			whereClause.append("id").append(" in ")
				.append(CommonUtils.toSqlIdList(deleteIds));
			// Deletes by primary id, so ids with no matching row simply add nothing to the count.
			total = db.delete("relation_sync", whereClause.toString(), null);
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
		finally
		{
			if (null != db)
			{
				try
				{
					db.endTransaction();
					db.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return total;
	}

	/**
	 * 批量更新联系人关系
	 * @param pContext 上下文.
	 * @param pLinks 待更新的集合.
	 * @return 更新的条数.
	 */
	public static int updateRelations(Context pContext, List<ContactGroupLink> pLinks)
	{
		int total = 0;
		SQLiteDatabase db = null;
		try
		{
			db = new SyncDatabaseHelper(pContext).getWritableDatabase();
			db.beginTransaction();
			
			for (ContactGroupLink contactGroupLink : pLinks)
			{
				ContentValues cv = new ContentValues();
				cv.put("sync", contactGroupLink.getSync());
				cv.put("status", contactGroupLink.getStatus());
				// last_modify is stamped with the current time rather than taken from the link,
				// and contact_id and group_id are never changed by this method.
				cv.put("last_modify", System.currentTimeMillis());
				// Each update matches one primary id, so a link whose id has no row adds 0 to
				// total.
				total += db.update("relation_sync", 
					cv, "id=" + contactGroupLink.getId(), null);
			}
			
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// This failure is printed only, not passed to DebugLog; since the transaction is not
			// marked successful, every update of this call is rolled back.
			e.printStackTrace();
		}
		finally
		{
			if (null != db)
			{
				try
				{
					db.endTransaction();
					db.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return total;
	}
	

}
