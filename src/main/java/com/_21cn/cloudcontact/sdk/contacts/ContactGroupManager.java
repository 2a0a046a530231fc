/*
 * Reads and changes Android contact groups and their memberships through the ContactsContract
 * provider, for a caller that tracks groups by uuid. Group readers share one pattern: query
 * Groups, skip rows with a negative id, pass each title through translateGroupTitle, drop rows
 * whose title comes back null, and build Group objects. Member lists come from GroupMembership
 * rows in Data, leaving out raw contacts the provider has flagged deleted. Most writes go through
 * applyBatch, and failures there are printed and logged, not thrown. mergeGroups and updateGroups
 * also rewrite the caller's id and uuid maps so later sync steps see system group ids and
 * versions.
 */
package com._21cn.cloudcontact.sdk.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 系统联系人组操作类
 *
 */
public class ContactGroupManager {
	/**
	 * Tag passed to DebugLog.logFailure in the catch blocks that log.
	 */
	private static final String TAG = ContactGroupManager.class.getSimpleName();
	/**
	 * Only id and title, for getGroupsForContact, which builds each Group without a version or
	 * deleted flag.
	 */
	private static final String[] ID_TITLE_PROJECTION = new String[] { Groups._ID, Groups.TITLE };
	/**
	 * Columns feeding the four-argument Group constructor: id, display title, version and deleted
	 * flag, in that order.
	 */
	private static final String[] FULL_PROJECTION = new String[] { Groups._ID, Groups.TITLE, Groups.VERSION, Groups.DELETED };

	/**
	 * Private, so the instance methods getGroupMap and getGroupsByIdsOrUndeleted are reachable
	 * only through getInstance.
	 */
	private ContactGroupManager() {
	}

	/**
	 * 删除所有的分组
	 *
	 * @param context
	 *            上下文
	 * @return 删除的分组个数
	 */
	public static int deleteAllGroups(Context context) {
		int deleteResult = 0;
		try {
			// Without the sync-adapter query parameter the provider only flags group rows as
			// deleted (DELETED=1) and keeps them, which is why most readers here filter on
			// DELETED=0. The result is the provider's row count, or 0 when the call throws.
			deleteResult = context.getContentResolver().delete(Groups.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteResult;
	}

	/**
	 * 删除某个分组(即使有成员依然可以删除)
	 *
	 * @param context
	 *            上下文
	 * @param groupId
	 *            分组ID
	 * @return 删除的分组的个数
	 */
	public static int deleteGroup(Context context, long groupId) {
		int deleteResult = 0;
		try {
			Uri myGroupUri = ContentUris.withAppendedId(Groups.CONTENT_URI, groupId);
			// CALLER_IS_SYNCADAPTER=true makes the provider remove the row outright instead of
			// only flagging it deleted, so it also vanishes from getGroupMap.
			myGroupUri = myGroupUri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
			deleteResult = context.getContentResolver().delete(myGroupUri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteResult;
	}

	/**
	 * 插入一个分组
	 *
	 * @param context
	 *            上下文
	 * @param groupName
	 *            组名
	 * @return 该组的具体URI
	 */
	public static Uri insertGroup(Context context, String groupName) {
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, groupName);
		values.put(Groups.GROUP_VISIBLE, 1);
		// No catch here, so a provider failure reaches the caller; the returned Uri ends in the
		// new group id, readable with ContentUris.parseId.
		return context.getContentResolver().insert(Groups.CONTENT_URI, values);
	}

	/**
	 * Set lazily by getInstance under the class lock.
	 */
	static ContactGroupManager instance = null;

	/**
	 * 唯一入口(单例模式)
	 *
	 * @return 该管理类
	 */
	public static ContactGroupManager getInstance() {
		// The class-level lock makes the first concurrent callers share one object; the object
		// holds no state and only gives access to the non-static methods.
		synchronized (ContactGroupManager.class) {
			if (instance == null) {
				instance = new ContactGroupManager();
			}
			return instance;
		}
	}

	/**
	 * 合并分组
	 *
	 * @param context
	 *            上下文
	 * @param localGroups
	 *            本地分组
	 * @param localGroupIdMap
	 *            本地分组id map
	 * @param localGroupUuidMap
	 *            本地分组uuid map
	 * @return 合并后的分组列表
	 */
	public static List<Group> mergeGroups(Context context, List<Group> localGroups, Map<Long, Group> localGroupIdMap,
			Map<String, Long> localGroupUuidMap) {
		// Matching is by display title: system titles pass through translateGroupTitle first, so a
		// local group named 家人 matches a system group titled Family or Group:Family. Matched
		// groups keep the system id and version without any write; unmatched titles are created in
		// one batch afterwards. Both maps passed in are changed in place.
		List<Group> mergeResult = new ArrayList<Group>();
		// 判断是否存在不可合并的group，通过name比较
		Map<String, Group> groupsByTitle = getGroupsByTitle(context);
		// 存储有可能插入数据库的组名
		List<String> insertToDBTitles = new ArrayList<String>();
		// 存储有可能插入数据库的数据
		List<Group> insertToDBGroups = new ArrayList<Group>();
		for (int i = 0; i < localGroups.size(); i++) {
			Group g = localGroups.get(i);
			String groupTitle = g.getName();
			// 系统联系人中不存在，插入
			if (groupsByTitle.get(groupTitle) == null) {
				// Deduplicates missing titles: when two local groups share a title absent from the
				// system, only the first is created and only it appears in the result; the second
				// gets no entry in either map.
				if (!insertToDBTitles.contains(groupTitle)) {
					insertToDBTitles.add(groupTitle);
					insertToDBGroups.add(g);
				}
				continue;
			}
			// 找到了
			Group targetGroup = groupsByTitle.get(groupTitle);
			// Title exists in the system: the entry takes id and version from the system row and
			// uuid and modify time from the local group. Repeated local titles each add an entry
			// with the same id, and the last one is what localGroupIdMap keeps.
			long groupId = targetGroup.getId();
			Group mergeGroup = new Group();
			mergeGroup.setModifyTime(g.getModifyTime());
			mergeGroup.setSync(0);
			mergeGroup.setGroupId(groupId);
			mergeGroup.setUuid(g.getUuid());
			// 合并上来的组需要使用系统联系人中的version
			mergeGroup.setVersion(targetGroup.getVersion());
			// 因为拿到了本地数据库的id，所以更正下localGroupUuidMap，保证后续同步保存数据的时候正确
			localGroupUuidMap.put(g.getUuid(), groupId);
			mergeResult.add(mergeGroup);
			localGroupIdMap.put(groupId, mergeGroup);
		}

		// 把不存在的组插入系统联系人，同时把组信息放入合并后的分组列表
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// One insert per pending title, each marked visible.
		for (int i = 0; i < insertToDBTitles.size(); i++) {
			String title = insertToDBTitles.get(i);
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI).withValue(Groups.TITLE, title)
					.withValue(Groups.GROUP_VISIBLE, 1).build());
		}
		try {
			// With no pending titles the batch is empty and the loop below adds nothing.
			ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			// index advances only on results that point at group rows, pairing the n-th such Uri
			// with the n-th entry of insertToDBGroups; applyBatch returns results in the order of
			// ops.
			int index = 0;
			for (ContentProviderResult result : results) {
				String uriStr = result.uri.toString();
				// Skips results whose Uri text is empty or does not lie under Groups.CONTENT_URI.
				if (TextUtils.isEmpty(uriStr) || !uriStr.contains(ContactsContract.Groups.CONTENT_URI.toString())) {
					continue;
				}
				Group lg = insertToDBGroups.get(index); // 待插入的分组
				long id = ContentUris.parseId(result.uri); // 返回：组ID
				Group mergeGroup = new Group();
				mergeGroup.setModifyTime(lg.getModifyTime());
				mergeGroup.setSync(0);
				// The version is read back with one extra query per created group and is -1 if
				// that read finds no row or fails.
				mergeGroup.setGroupId(id);
				mergeGroup.setUuid(lg.getUuid());
				// 合并上来的组需要使用系统联系人中的version
				mergeGroup.setVersion(getGroupVersion(context, id));
				// 因为拿到了本地数据库的id，所以更正下localGroupUuidMap，保证后续同步保存数据的时候正确
				localGroupUuidMap.put(lg.getUuid(), id);
				mergeResult.add(mergeGroup);
				localGroupIdMap.put(id, mergeGroup);
				index++;
			}
		} catch (Exception e) {
			// A failure in the batch or the read-back ends the loop; the result still holds every
			// matched group and any created groups handled before the failure.
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
		return mergeResult;
	}

	/**
	 * 获取分组ID列表
	 *
	 * @param context
	 *            上下文
	 * @param includeDeleted
	 *            为true时包含已删除的组
	 * @return 分组ID列表
	 */
	public static List<Long> getGroupIds(Context context, boolean includeDeleted) {
		// includeDeleted=true returns deleted groups as well; false keeps only rows with
		// DELETED=0. getGroups' ignoreDeleted=true leaves deleted groups out.
		String selection = (!includeDeleted) ? Groups.DELETED + "=0" : null;
		Cursor cursor = null;
		List<Long> localGroupIds = new ArrayList<Long>();
		try {
			// Any exception while querying or reading is printed and the ids read so far are
			// returned, so an error looks the same as an empty table.
			cursor = context.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups._ID }, selection, null, null);
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				localGroupIds.add(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing has its own try so an error there does not leave the method.
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return localGroupIds;
	}

	/**
	 * 按条件获取组的完整信息
	 *
	 * @param context
	 *            上下文
	 * @param selection
	 *            sql条件
	 * @return 组列表
	 */
	public static List<Group> queryGroups(Context context, String selection) {
		// The selection is raw SQL with no arguments; null selects every group, deleted ones
		// included. Rows come back in ascending id order.
		ContentResolver resolver = context.getContentResolver();
		List<Group> groupList = new ArrayList<Group>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Groups.CONTENT_URI, FULL_PROJECTION, selection, null, Groups._ID + " asc");
			if (cursor == null) {
				// A null cursor gives an empty list, the same as no rows.
				return groupList;
			}
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				String originTitle = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
				int groupVersion = cursor.getInt(cursor.getColumnIndex(Groups.VERSION));
				int groupDeleted = cursor.getInt(cursor.getColumnIndex(Groups.DELETED));
				if (groupId < 0) {
					continue;
				}
				// 翻译可能存在的英文title并处理特殊情况
				String displayTitle = translateGroupTitle(context, originTitle);
				// A null title makes translateGroupTitle return null, so such rows are left out.
				if (displayTitle != null) {
					Group group = new Group(groupId, displayTitle, groupVersion, groupDeleted);
					groupList.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupList;
	}

	/**
	 * Prefix joined with the id list text from CommonUtils.toSqlIdList to build an _id IN filter;
	 * shared by getGroupsByIds, updateGroupVersions and getGroupsByIdsOrUndeleted.
	 */
	private static final String sqlInCallback = Groups._ID + " in ";

	/**
	 * 获取ID IN过滤条件列表
	 *
	 * @param context
	 *            上下文
	 * @param groupIds
	 *            组ID列表
	 * @return 组列表
	 */
	public static List<Group> getGroupsByIds(Context context, List<Long> groupIds) {
		// No DELETED filter is added, so listed groups come back even when flagged deleted.
		String selection = sqlInCallback + CommonUtils.toSqlIdList(groupIds);
		return queryGroups(context, selection);
	}

	/**
	 * 更新分组并更新分组id以及版本等信息
	 *
	 * @param context
	 *            上下文
	 * @param groups
	 *            组列表
	 * @param idMap
	 *            id map
	 * @param uuidMap
	 *            uuid map
	 * @return 组列表
	 */
	public static List<Group> updateGroups(Context context, List<Group> groups, Map<Long, Group> idMap, Map<String, Long> uuidMap) {
		// Only groups whose getGroupId names an undeleted system group are kept; the rest are
		// dropped without touching either map and are missing from the result.
		List<Group> updateGroups = new ArrayList<Group>();
		// 判断要更新的组是否确实存在
		List<Long> localGroupIds = getGroupIds(context, false);
		for (int i = 0; i < groups.size(); i++) {
			Group g = groups.get(i);
			long groupId = g.getGroupId();
			if (!localGroupIds.contains(groupId)) {
				continue;
			}
			// The idMap entry is reused, or created when absent, and then overwritten, so the
			// returned list and idMap hold the same objects and the version set later by
			// updateGroupVersions shows through both.
			Group mapGroup = idMap.get(groupId);
			if (mapGroup == null) {
				mapGroup = new Group();
				idMap.put(groupId, mapGroup);
			}
			mapGroup.setName(g.getName());
			mapGroup.setModifyTime(g.getModifyTime());
			mapGroup.setSync(0);
			mapGroup.setGroupId(groupId);
			mapGroup.setUuid(g.getUuid());
			uuidMap.put(g.getUuid(), groupId);
			updateGroups.add(mapGroup);
		}

		// 批量更新分组标题
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Group g : updateGroups) {
			long groupId = g.getGroupId();
			String groupTitle = g.getName();
			// Matches by _id selection on the table Uri, rewriting the title and forcing the group
			// visible.
			ContentProviderOperation operation = ContentProviderOperation.newUpdate(ContactsContract.Groups.CONTENT_URI)
					.withSelection(Groups._ID + "=?", new String[] { String.valueOf(groupId) }).withValue(Groups.TITLE, groupTitle)
					.withValue(Groups.GROUP_VISIBLE, 1).build();
			ops.add(operation);
		}
		try {
			// Versions are re-read only after the batch returns, since the provider raises a
			// group's VERSION when the row changes. If the batch throws, the groups are still
			// returned with the version they already carried.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			// 更新组的版本
			updateGroupVersions(context, updateGroups);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
		return updateGroups;
	}

	/**
	 * 获取所有组，并加入分组中的联系人ID
	 *
	 * @param context
	 *            上下文
	 * @param ignoreDeleted
	 *            忽略删除
	 * @return 组列表
	 */
	public static List<Group> getGroups(Context context, boolean ignoreDeleted) {
		// Runs in three phases: read group rows, collect raw contacts flagged deleted, then one
		// membership query per group. Each group's raw id list leaves out flagged raw contacts and
		// repeats.
		List<Group> groupList = new ArrayList<Group>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		// 不显示删除的
		List<Long> deletedRawContactIds = new ArrayList<Long>();
		try {
			// Here ignoreDeleted=true excludes deleted groups.
			String selection = (ignoreDeleted) ? Groups.DELETED + "=0" : null;
			cursor = resolver.query(Groups.CONTENT_URI, FULL_PROJECTION, selection, null, Groups._ID + " asc");
			if (cursor == null) {
				return groupList;
			}
			// Replaced by a list sized to the row count; if reading fails midway, the groups added
			// so far still go through the member phases.
			groupList = new ArrayList<Group>(cursor.getCount());
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				String originTitle = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
				int groupVersion = cursor.getInt(cursor.getColumnIndex(Groups.VERSION));
				int groupDeleted = cursor.getInt(cursor.getColumnIndex(Groups.DELETED));
				if (groupId < 0) {
					continue;
				}
				// 翻译可能存在的英文title并处理特殊情况
				String displayTitle = translateGroupTitle(context, originTitle);
				if (displayTitle != null) {
					Group group = new Group(groupId, displayTitle, groupVersion, groupDeleted);
					groupList.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		List<Long> localRawIds = getRawContactIds(context);
		// 在raw_contact中已经删除的联系人
		Cursor rawCursor = null;
		try {
			// DELETED<>0 collects raw contacts the provider has flagged but kept; their membership
			// rows are filtered out below.
			rawCursor = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID }, RawContacts.DELETED + "<>0",
					null, RawContacts._ID + " ASC");
			if (null != rawCursor) {
				while (rawCursor.moveToNext()) {
					long rawContactDeletedId = rawCursor.getLong(0);
					deletedRawContactIds.add(rawContactDeletedId);
					localRawIds.remove(rawContactDeletedId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (rawCursor != null) {
				rawCursor.close();
			}
		}

		String[] projection = new String[] { Data.RAW_CONTACT_ID, Photo.PHOTO_ID };
		if (groupList != null) {
			for (Group group : groupList) {
				// 获取联系人id
				Cursor memberCursor = null;
				try {
					// Membership rows are Data rows of the GroupMembership MIME type whose
					// GROUP_ROW_ID equals this group's id; sorting by DISPLAY_NAME orders the raw
					// ids by contact name.
					memberCursor = resolver.query(Data.CONTENT_URI, projection, GroupMembership.GROUP_ROW_ID
							+ "=? AND "
							+ Data.MIMETYPE
							+ "='"
							+ GroupMembership.CONTENT_ITEM_TYPE
							+ "'", new String[] { String.valueOf(group.getId()) }, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
					List<Long> ids = new ArrayList<Long>();
					while (memberCursor != null && memberCursor.moveToNext()) {
						long id = memberCursor.getLong(0);

						// Example: member rows 7, 7, 9 with 9 flagged deleted give [7].
						if (!deletedRawContactIds.contains(id) && !ids.contains(id)) {
							ids.add(id);
						}
						localRawIds.remove(id);
					}
					group.setRawContactIdList(ids);
				} catch (Exception e) {
					// A failure for one group is logged, its member list is left unset, and the
					// loop goes on with the next group.
					e.printStackTrace();
					DebugLog.logFailure(TAG, e.getMessage());
				} finally {
					if (memberCursor != null) {
						memberCursor.close();
					}
				}
			}
		}
		return groupList;
	}

	/**
	 * 获取下分组列表(不返回成员id)
	 *
	 * @param context
	 *            上下文
	 * @return 组列表
	 */
	public static Map<String, Group> getGroupsByTitle(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Map<String, Group> groupMap = new HashMap<String, Group>();
		Cursor cursor = null;
		try {
			// Only undeleted groups, keyed by display title; when two rows translate to the same
			// title, such as Family and Group:Family, the higher id wins because rows arrive in
			// ascending id order and later puts overwrite.
			cursor = resolver.query(Groups.CONTENT_URI, FULL_PROJECTION, Groups.DELETED + "=0", null, Groups._ID + " asc");
			if (cursor == null) {
				return groupMap;
			}
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				String originTitle = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
				int groupVersion = cursor.getInt(cursor.getColumnIndex(Groups.VERSION));
				int groupDeleted = cursor.getInt(cursor.getColumnIndex(Groups.DELETED));
				if (groupId < 0) {
					continue;
				}
				// 翻译可能存在的英文title并处理特殊情况
				String displayTitle = translateGroupTitle(context, originTitle);
				if (displayTitle != null) {
					Group group = new Group(groupId, displayTitle, groupVersion, groupDeleted);
					groupMap.put(displayTitle, group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupMap;
	}

	/**
	 * 删除分组成员，不会删除分组
	 *
	 * @param context
	 *            上下文信息
	 * @param groups
	 *            待删除关系分组与人员
	 */
	public static void removeGroupMemberships(Context context, Map<Long, List<Long>> groups) {
		String selection;
		String[] selectionargs;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Long groupId : groups.keySet()) {
			List<Long> rawIds = groups.get(groupId);
			// For a positive key the delete matches that group; for zero or a negative key the
			// operator becomes <>, so the raw contact leaves every group whose id differs from the
			// key. Example: {0: [5]} deletes every membership row of raw contact 5.
			selection = Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + ((groupId > 0) ? "=? AND " : "<>? AND ")
					+ GroupMembership.RAW_CONTACT_ID + "=?";
			// One delete per raw id; an empty map builds an empty batch.
			for (int j = 0; j < rawIds.size(); j++) {
				selectionargs = new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId),
						String.valueOf(rawIds.get(j)) };
				ContentProviderOperation operation = ContentProviderOperation.newDelete(Data.CONTENT_URI)
						.withSelection(selection, selectionargs).build();
				ops.add(operation);
			}
		}
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
	}

	/**
	 * 添加分组成员
	 *
	 * @param context
	 *            上下文信息
	 * @param groups
	 *            待添加关系分组与人员
	 */
	public static void addGroupMemberships(Context context, Map<Long, List<Long>> groups) {
		ArrayList<ContentProviderOperation> moperation = new ArrayList<ContentProviderOperation>();
		for (Long groupId : groups.keySet()) {
			List<Long> rawIds = groups.get(groupId);
			for (int j = 0; j < rawIds.size(); j++) {
				// One insert per group and raw id pair; no check for an existing membership row is
				// made here, and readers such as getGroups drop repeated raw ids.
				moperation.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValue(GroupMembership.RAW_CONTACT_ID, rawIds.get(j))
						.withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE).withValue(GroupMembership.GROUP_ROW_ID, groupId)
						.build());
			}
		}
		try {
			// A failure is only printed and logged; the caller gets no signal.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, moperation);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
	}

	/**
	 * 更新分组信息
	 *
	 * @param context
	 *            上下文信息
	 * @param groupId
	 *            待更新信息的分组ID
	 * @param title
	 *            标签名字
	 * @return 操作结果
	 */
	public static boolean updateGroup(Context context, long groupId, String title) {
		try {
			Uri myGroupUri = ContentUris.withAppendedId(Groups.CONTENT_URI, groupId);
			// Same sync-adapter flag as deleteGroup.
			myGroupUri = myGroupUri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
			ContentValues values = new ContentValues();
			values.put(Groups.TITLE, title);
			values.put(Groups.GROUP_VISIBLE, 1);
			// The id is both appended to the Uri and repeated in the selection. True comes back
			// whenever nothing throws, even if no row matched.
			context.getContentResolver().update(myGroupUri, values, "_ID=" + groupId, null);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 获取分组的版本号
	 *
	 * @param context
	 *            上下文
	 * @param groupId
	 *            分组ID
	 * @return 版本号，未找到或出错时返回-1
	 */
	public static int getGroupVersion(Context context, long groupId) {
		Cursor cursor = null;
		try {
			// The id is embedded in the selection as a number. A missing row or any exception
			// gives -1, so those cases look alike.
			cursor = context.getContentResolver()
					.query(Groups.CONTENT_URI, new String[] { Groups.VERSION, Groups._ID }, Groups._ID + "=" + groupId, null, null);
			if (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex(Groups.VERSION));
			}
			return -1;
		} catch (Exception e) {
			DebugLog.logFailure(TAG, e.getMessage());
			return -1;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 根据ID删除分组
	 *
	 * @param context
	 *            上下文
	 * @param ids
	 *            分组ID列表
	 */
	public static void deleteGroups(Context context, List<Long> ids) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < ids.size(); i++) {
			long id = ids.get(i);
			// No sync-adapter parameter, unlike deleteGroup, so the provider only flags these rows
			// deleted; they drop out of readers filtering DELETED=0 but still appear in
			// getGroupMap.
			ContentProviderOperation operation = ContentProviderOperation.newDelete(Groups.CONTENT_URI)
					.withSelection(Groups._ID + "=?", new String[] { String.valueOf(id) }).build();
			ops.add(operation);
		}
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
	}

	/**
	 * 添加分组成员
	 *
	 * @param context
	 *            上下文信息
	 * @param groupIds
	 *            待添加分组ID
	 * @param rawids
	 *            待添加分组人员ID
	 */
	public static void addContactsToGroups(Context context, List<Long> groupIds, List<Long> rawids) {
		ArrayList<ContentProviderOperation> moperation = new ArrayList<ContentProviderOperation>();
		// Cross product ordered by raw id, then group: raw ids [1, 2] and groups [10, 20] give
		// inserts (1,10), (1,20), (2,10), (2,20).
		for (int i = 0; i < rawids.size(); i++) {
			for (int j = 0; j < groupIds.size(); j++) {
				moperation.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValue(GroupMembership.RAW_CONTACT_ID, rawids.get(i))
						.withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE).withValue(GroupMembership.GROUP_ROW_ID, groupIds.get(j))
						.build());
			}
		}
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, moperation);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
	}

	/**
	 * 删除联系人组成员
	 *
	 * @param context
	 *            上下文信息
	 * @param groupId
	 *            待删除分组ID
	 * @param rawId
	 *            待删除联系人ID
	 */
	public static void removeContactFromGroup(Context context, long groupId, long rawId) {
		List<Long> rawids = new ArrayList<Long>();
		// Delegates to removeContactsFromGroup, so the same zero-or-negative groupId rule applies.
		rawids.add(rawId);
		removeContactsFromGroup(context, groupId, rawids);
	}

	/**
	 * 删除联系人组成员
	 *
	 * @param context
	 *            上下文信息
	 * @param groupId
	 *            待删除分组ID
	 * @param rawids
	 *            待删除联系人ID列表
	 */
	public static void removeContactsFromGroup(Context context, long groupId, List<Long> rawids) {
		String selection;
		String[] selectionargs;
		// Same selection as removeGroupMemberships: a groupId of zero or less flips to <> and
		// removes each raw contact from all groups with a different id.
		selection = Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + ((groupId > 0) ? "=? AND " : "<>? AND ")
				+ GroupMembership.RAW_CONTACT_ID + "=?";
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < rawids.size(); i++) {
			selectionargs = new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId), String.valueOf(rawids.get(i)) };

			ContentProviderOperation operation = ContentProviderOperation.newDelete(Data.CONTENT_URI)
					.withSelection(selection, selectionargs).build();
			ops.add(operation);
		}
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		}
	}

	/**
	 * 获取分组中的联系人
	 *
	 * @param context
	 *            上下文信息
	 * @param groupId
	 *            查询的分组ID
	 * @return 返回联系人列表
	 */
	public static Group getGroupWithMembers(Context context, long groupId) {
		// 获取分组详细
		Cursor cursor = null;
		// Name and id come from one Groups query with no DELETED filter, so a group flagged
		// deleted is still found.
		Group group = new Group();
		try {
			cursor = context.getContentResolver()
					.query(Groups.CONTENT_URI, new String[] { Groups.TITLE, Groups._ID }, Groups._ID + "=" + groupId, null, null);
			if (cursor.moveToNext()) {
				group.setName(cursor.getString(cursor.getColumnIndex(Groups.TITLE)));
				group.setId(cursor.getLong(cursor.getColumnIndex(Groups._ID)));
			} else {
				// Not found: id -1 and an empty member list mark the miss, and no member queries
				// run.
				group.setId(-1);
				group.setRawContactIdList(new ArrayList<Long>());
				return group;
			}
		} catch (Exception e) {
			// On a query failure the group comes back with none of name, id or member list set.
			DebugLog.logFailure(TAG, e.getMessage());
			return group;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// 不显示删除的
		List<Long> deletedRawContactIds = new ArrayList<Long>();
		List<Long> localRawIds = getRawContactIds(context);
		// 在raw_contact中已经删除的联系人
		Cursor rawCursor = null;
		try {
			rawCursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
					RawContacts.DELETED + "<>0", null, RawContacts._ID + " ASC");
			if (null != rawCursor) {
				while (rawCursor.moveToNext()) {
					long rawContactDeletedId = rawCursor.getLong(0);
					deletedRawContactIds.add(rawContactDeletedId);
					localRawIds.remove(rawContactDeletedId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (rawCursor != null) {
				rawCursor.close();
			}
		}

		// 获取分组中的联系人ID
		String[] projection = new String[] { Data.RAW_CONTACT_ID, Photo.PHOTO_ID };
		try {
			// The cursor variable is reused; the first cursor was already closed by the finally
			// above.
			cursor = context.getContentResolver().query(Data.CONTENT_URI, projection,
					GroupMembership.GROUP_ROW_ID + "=? AND " + Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'",
					new String[] { String.valueOf(group.getId()) }, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			List<Long> ids = new ArrayList<Long>();
			while (cursor != null && cursor.moveToNext()) {
				long id = cursor.getLong(0);

				// Same rule as getGroups: flagged raw contacts and repeats are left out.
				if (!deletedRawContactIds.contains(id) && !ids.contains(id)) {
					ids.add(id);
				}
				localRawIds.remove(id);
			}
			group.setRawContactIdList(ids);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return group;
	}

	/**
	 * 按条件获取组的完整信息，以组ID为键
	 *
	 * @param context
	 *            上下文
	 * @param selection
	 *            sql条件
	 * @return 组列表
	 */
	private Map<Long, Group> queryGroupMap(Context context, String selection) {
		// Same row filtering as queryGroups but keyed by group id; with a null selection it
		// includes deleted groups.
		ContentResolver resolver = context.getContentResolver();
		Map<Long, Group> groupMap = new HashMap<Long, Group>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Groups.CONTENT_URI, FULL_PROJECTION, selection, null, Groups._ID + " asc");
			if (cursor == null) {
				return groupMap;
			}
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				String originTitle = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
				int groupVersion = cursor.getInt(cursor.getColumnIndex(Groups.VERSION));
				int groupDeleted = cursor.getInt(cursor.getColumnIndex(Groups.DELETED));
				if (groupId < 0) {
					continue;
				}
				// 翻译可能存在的英文title并处理特殊情况
				String displayTitle = translateGroupTitle(context, originTitle);
				if (displayTitle != null) {
					Group group = new Group(groupId, displayTitle, groupVersion, groupDeleted);
					groupMap.put(groupId, group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupMap;
	}

	/**
	 * 更新组的版本号信息
	 *
	 * @param context
	 *            上下文
	 * @param groups
	 *            待更新的组
	 */
	public static void updateGroupVersions(Context context, List<Group> groups) {
		// Versions are written into the caller's Group objects in place; a group whose row is not
		// returned keeps its old version.
		Map<Long, Group> groupMap = new HashMap<Long, Group>();
		List<Long> ids = new ArrayList<Long>();
		for (Group g : groups) {
			ids.add(g.getGroupId());
			// If two groups share a groupId, only the last is in groupMap and receives the new
			// version.
			groupMap.put(g.getGroupId(), g);
		}
		// The OR also pulls every undeleted group, but only rows whose id is in groupMap change
		// anything; the rest are read and ignored.
		String selection = sqlInCallback + CommonUtils.toSqlIdList(ids) + " or " + Groups.DELETED + "=0 ";

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Groups.CONTENT_URI, FULL_PROJECTION, selection, null, Groups._ID + " asc");
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				int groupVersion = cursor.getInt(cursor.getColumnIndex(Groups.VERSION));
				if (groupId < 0) {
					continue;
				}
				Group mGroup = groupMap.get(groupId);
				if (mGroup != null) {
					mGroup.setVersion(groupVersion);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取本地所有联系人id（包含删除项)
	 *
	 * @param context
	 *            上下文
	 * @return 成员列表
	 */
	private static List<Long> getRawContactIds(Context context) {
		List<Long> ids = new ArrayList<Long>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// No selection, so raw contacts flagged deleted are included; a failure leaves the ids
			// read so far.
			cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID }, null,
					null, null);
			while (cursor.moveToNext()) {
				// 获取联系人id
				long rawId = cursor.getLong(0);
				ids.add(rawId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ids;
	}

	/**
	 * 获取绑定了该contact的分组列表
	 *
	 * @param context
	 *            上下文
	 * @param targetContactId
	 *            联系人ID
	 * @return 包含该联系人的分组列表
	 */
	public static List<Group> getGroupsForContact(Context context, long targetContactId) {
		// targetContactId is compared with RAW_CONTACT_ID values from membership rows, so it must
		// be a raw contact id. Runs one membership query per undeleted group.
		ContentResolver resolver = context.getContentResolver();
		List<Group> groupList = new ArrayList<Group>();
		Cursor cursor = null;
		try {
			cursor = resolver
					.query(Groups.CONTENT_URI, ID_TITLE_PROJECTION, Groups.DELETED + "=0", null, Groups._ID + " asc");
			// An exception from the group query is caught and leaves groupList empty or partial.
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				String originTitle = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
				if (groupId < 0) {
					continue;
				}
				// 翻译可能存在的英文title并处理特殊情况
				String displayTitle = translateGroupTitle(context, originTitle);
				if (displayTitle != null) {
					Group group = new Group(groupId, displayTitle);
					groupList.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		String[] projection = new String[] { Data.RAW_CONTACT_ID, Photo.PHOTO_ID };
		if (groupList != null) {
			for (Group group : groupList) {
				// 通过GroupMap获取联系人id
				Cursor memberCursor = null;
				try {
					// This query has no catch: an exception reaches the caller after the finally
					// closes the cursor.
					memberCursor = resolver.query(Data.CONTENT_URI, projection, GroupMembership.GROUP_ROW_ID + "=? AND " + Data.MIMETYPE
							+ "='" + GroupMembership.CONTENT_ITEM_TYPE + "'", new String[] { String.valueOf(group.getId()) },
							Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
					List<Long> ids = new ArrayList<Long>();
					while (memberCursor != null && memberCursor.moveToNext()) {
						long id = memberCursor.getLong(0);
						// Marks the group when any membership row belongs to the target; reading
						// still runs to the end of the cursor.
						if (targetContactId == id) {
							group.setChecked(true);
						}
					}
					group.setRawContactIdList(ids);
				} finally {
					if (memberCursor != null)
						memberCursor.close();
				}
			}
		}
		List<Group> list = new ArrayList<Group>();
		boolean checked = false;

		// Keeps only the marked groups, in ascending group id order.
		for (int i = 0; i < groupList.size(); i++) {
			Group g = groupList.get(i);
			checked = g.getChecked();
			if (checked)
				list.add(g);
		}

		return list;
	}

	/**
	 * 按条件获取组的完整信息
	 *
	 * @param context
	 *            上下文
	 * @param selection
	 *            sql条件
	 * @return 组列表
	 */
	private List<Group> queryGroupList(Context context, String selection) {
		// Same as queryGroups but non-static; used by getGroupsByIdsOrUndeleted.
		ContentResolver resolver = context.getContentResolver();
		List<Group> groupList = new ArrayList<Group>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Groups.CONTENT_URI, FULL_PROJECTION, selection, null, Groups._ID + " asc");
			if (cursor == null) {
				return groupList;
			}
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
				String originTitle = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
				int groupVersion = cursor.getInt(cursor.getColumnIndex(Groups.VERSION));
				int groupDeleted = cursor.getInt(cursor.getColumnIndex(Groups.DELETED));
				if (groupId < 0) {
					continue;
				}
				// 翻译可能存在的英文title并处理特殊情况
				String displayTitle = translateGroupTitle(context, originTitle);
				if (displayTitle != null) {
					Group group = new Group(groupId, displayTitle, groupVersion, groupDeleted);
					groupList.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupList;
	}

	/**
	 * 拼装查询的分组名称
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            分组名
	 * @return 分组显示名
	 */
	private static String translateGroupTitle(Context context, String title) {
		// A null title returns null, which every caller uses to skip the row.
		if (title == null) {
			return null;
		}
		// 翻译可能存在的英文title并处理特殊情况
		if (title.contains("Group:")) {
			// Keeps only the text after the first Group: and trims it: System Group: My Contacts
			// becomes My Contacts.
			title = title.substring(title.indexOf("Group:") + 6).trim();
		}
		if (title.contains("Favorite_")) {
			// Any title containing Favorite_ becomes Favorites, which has no key in the map below
			// and so stays as is.
			title = "Favorites";
		}

		// Starred in Android becomes Starred, which the lookup below then turns into 关注.
		if (title.contains("Starred in Android")) {
			title = "Starred";
		}

		// Rebuilt on every call; keys and values pair by index.
		Map<String, String> titleMap = new HashMap<String, String>();
		context.getResources();
		String[] keys = { "my_contacts", "family", "friends", "coworkers", "starred" };
		String[] values = { "我的联系人", "家人", "朋友", "同事", "关注" };
		for (int j = 0; j < keys.length; j++) {
			titleMap.put(keys[j], values[j]);
		}
		// Runs of spaces collapse to one underscore and the text is lowercased before lookup: My
		// Contacts becomes my_contacts and maps to 我的联系人. A title with no key, such as a user-made
		// name, is returned after only the prefix handling.
		String dtitle = titleMap.get(title.replaceAll(" +", "_").toLowerCase(Locale.getDefault()));
		if (null != dtitle) {
			title = dtitle;
		}
		return title;
	}

	/**
	 * 获取所有的分组,并封装成MAP
	 *
	 * @param context
	 *            上下文
	 * @return 组列表
	 */
	public Map<Long, Group> getGroupMap(Context context) {
		// A null selection returns every group, deleted ones included; getInstance is needed since
		// this method is not static.
		return queryGroupMap(context, null);
	}

	/**
	 * 获取指定ID或未删除的分组列表
	 *
	 * @param context
	 *            上下文
	 * @param groupIds
	 *            组ID列表
	 * @return 组列表
	 */
	public List<Group> getGroupsByIdsOrUndeleted(Context context, List<Long> groupIds) {
		// Returns listed groups even when flagged deleted, plus every undeleted group, from one
		// query in ascending id order, so no group appears twice.
		String selection = sqlInCallback + CommonUtils.toSqlIdList(groupIds) + " or " + Groups.DELETED + "=0 ";
		return queryGroupList(context, selection);
	}
}
