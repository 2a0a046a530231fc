/*
 * Reads and changes contact groups and group memberships through the Android contacts provider.
 * Reads query the Groups table and pass each title through canonicalizeGroupName; list reads then
 * query Data rows of the group-membership MIME type to attach raw contact ids. Writes either act
 * on one group URI directly or build ContentProviderOperation batches that MiscUtils applies.
 * groupNameMapping is shared state that each read method refills from the name_mapping_from and
 * name_mapping_to arrays before any title is canonicalized. Asynchronous listing goes through a
 * support LoaderManager, whose callbacks object creates a ContactGroupsLoader and passes its
 * result to the caller's GroupCallback.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 群组操作类 
 *
 **/
public class GroupManager {
	/**
	 * Holds the loader most recently made by onCreateLoader; it is replaced on each create and
	 * stays null until the first one.
	 */
	public static ContactGroupsLoader	loader;
	private static final String			TAG								= GroupManager.class.getSimpleName();
	/**
	 * Keeps only groups not flagged as deleted; getGroups with a list result applies it only when
	 * deleteFlag is true, while the other group readers always apply it.
	 */
	private static final String	SELECTION_CONTACT_GROUP			= ContactsContract.Groups.DELETED + "=0";
	/**
	 * Membership rows for one group: the ? takes the group row id, and the MIME type is written
	 * inline so that only group-membership Data rows match.
	 */
	private static final String	SELECTION_GROUP_CONTACT_LIST	= ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? AND " + Data.MIMETYPE + "='"
	                                                                    + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
	                                                                    + "'";
	private static final String	SORT_ORDER_CONTACT_GROUP		= ContactsContract.Groups._ID + " asc";

	/**
	 * Raw contacts whose DELETED column is nonzero, which getGroups leaves out of every member
	 * list.
	 */
	private static final String	SELECTION_RAW_CONTACT_DELETE		= RawContacts.DELETED + "<>0";
	
	
	/**
	 * Id and title only, for callers that just show names; the sync projection below adds version
	 * and the deleted flag.
	 */
	private static final String[]	PROJECTION_CONTACT_GROUP		= new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, };
	/**群组表中需要查询的字段*/
	private static final String[]	PROJECTION_CONTACT_GROUP_SYNC		= new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, Groups.VERSION, Groups.DELETED};
	/**
	 * Maps a lowercased, underscore-joined title to a display name; rebuilt by each read method
	 * and read by canonicalizeGroupName, so it must be filled before that method runs.
	 */
	private HashMap<String, String>	groupNameMapping;
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	
	public interface Callback<Result> {
		public void onGetResult(Result result);
	}
	
	public interface GroupCallback<Result> {
		public void onGetResult(Result result);
	}
	
	private static int TYPE = 1;
	private static GroupManager instance = null;
	
	public static final GroupManager getInstance() {
		if(instance == null) {
			instance = new GroupManager();
		}
		return instance;
	}
	
	/**
	 * Keyed weakly by activity, so an entry does not keep a finished activity alive; setCallback
	 * reads from it before making a new callbacks object.
	 */
	private static final WeakHashMap<FragmentActivity, ContactGroupsCallbacks>	callbacks			= new WeakHashMap<FragmentActivity, ContactGroupsCallbacks>();

	/**
	 * Bridges LoaderManager to a GroupCallback: holds the context weakly, creates the loader on
	 * request and forwards the loaded list to whichever callback was set last.
	 */
	private static final class ContactGroupsCallbacks implements LoaderManager.LoaderCallbacks<List<GroupBean>> {
		private final WeakReference<Context>		context;
		private GroupCallback<List<GroupBean>>			callback;

		public ContactGroupsCallbacks(Context context) {
			this.context = new WeakReference<Context>(context);
		}

		public void setCallback(GroupCallback<List<GroupBean>> callback) {
			LogUtils.e(TAG, "setCallback:" + callback);
			this.callback = callback;
		}

		@Override
		public Loader<List<GroupBean>> onCreateLoader(int loaderId, Bundle b) {
			LogUtils.e(TAG, "onCreateLoader");
			final Context context = this.context.get();
			// Once the activity has been collected, no loader is made and null goes back to the
			// LoaderManager.
			if (context == null) return null;
			loader = new ContactGroupsLoader(context);
			return loader;
		}

		/**
		 * Precondition: setCallback must have supplied a callback before any load finishes, since
		 * the result is handed to it directly.
		 */
		@Override
		public void onLoadFinished(Loader<List<GroupBean>> loader, List<GroupBean> data) {
			LogUtils.e(TAG, "onLoadFinished");
			callback.onGetResult(data);
		}

		@Override
		public void onLoaderReset(Loader<List<GroupBean>> loader) {
		}
	}

	/**
	 * 设置加载数据完成后的回调函数
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	private static ContactGroupsCallbacks setCallback(FragmentActivity context, GroupCallback<List<GroupBean>> callback) {
		// Reuses the callbacks object stored for this activity when there is one, else makes a new
		// one; either way the given callback replaces the old one, so the next result goes to it.
		ContactGroupsCallbacks groupCallbacks = callbacks.get(context);
		if (groupCallbacks == null) {
			groupCallbacks = new ContactGroupsCallbacks(context);
		}
		groupCallbacks.setCallback(callback);
		return groupCallbacks;
	}
	
	/**
	 * 获取群组列表
	 * @param context 上下文环境
	 * @param callback 获取完数据回调
	 * @param isRestartLoader 是否重启开线程读取本地联系人
	 */
	public void getContactGroups(FragmentActivity context, GroupCallback<List<GroupBean>> callback, boolean isRestartLoader) {
		// The list arrives later through the callback when the loader completes, not as a return
		// value.
		if (isRestartLoader) {
			// Both branches use loader id CONTACT_GROUP_LOADER. restartLoader discards any existing loader and
			// reloads, while initLoader reuses an existing loader and redelivers its last result.
			context.getSupportLoaderManager().restartLoader(Constants.CONTACT_GROUP_LOADER, null, setCallback(context, callback));
		} else {
			context.getSupportLoaderManager().initLoader(Constants.CONTACT_GROUP_LOADER, null, setCallback(context, callback));
		}
	}
	
	/**
	 * 向群组添加成员
	 * @param groupId 群组id
	 * @param contactIds id列表
	 */
	public void addContactsToGroup(long groupId, List<Long> contactIds) {
		// Each id is written into GroupMembership.RAW_CONTACT_ID, so contactIds must hold raw
		// contact ids.
		ArrayList<ContentProviderOperation> operations = buildInsertOperations(groupId, contactIds);
		MiscUtils.tryApplyingBatchSync(operations);
	}

	/**
	 * 从群组里删除成员
	 * @param groupId 群组id
	 * @param contactIds id列表
	 */
	public void removeContactsFromGroup(long groupId, List<Long> contactIds) {
		// Uses the selection rules of buildDeleteOperations, including the case where a groupId of
		// zero or below removes the contact from other groups.
		ArrayList<ContentProviderOperation> operations = buildDeleteOperations(groupId, contactIds);
		MiscUtils.tryApplyingBatchSync(operations);
	}
	
	/**
	 * 添加联系人到群组
	 * @param groupId 群组id
	 * @param contactIds 联系人id列表
	 * @return 添加到群组的操作列表
	 */
	private ArrayList<ContentProviderOperation> buildInsertOperations(long groupId, List<Long> contactIds) {
		// One insert per raw contact id, each a Data row of the group-membership type pointing at
		// groupId; an empty list yields an empty batch. Example: groupId 4 and ids [10, 11] give
		// the rows (10, 4) and (11, 4).
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		int size = contactIds.size();
		for (int i = 0; i < size; ++i) {
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(GroupMembership.RAW_CONTACT_ID, contactIds.get(i))
			        .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE).withValue(GroupMembership.GROUP_ROW_ID, groupId).build());
		}
		return operations;
	}
	
	/**
	 * 设置群组成员（添加联系人到群组）
	 * @param groupId 群组id
	 * @param contactIds 联系人列表
	 * @return 添加到群组的操作列表
	 */
	private ArrayList<ContentProviderOperation> buildSetGroupContactOperations(long groupId, List<Long> contactIds) {
		// Builds the same insert rows as buildInsertOperations, one per raw contact id.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		int size = contactIds.size();
		for (int i = 0; i < size; ++i) {
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			        .withValue(GroupMembership.RAW_CONTACT_ID, contactIds.get(i))
			        .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
			        .withValue(GroupMembership.GROUP_ROW_ID, groupId)
			        .build());
		}
		return operations;
	}
	
	/**
	 * 创建删除成员群组任务
	 * @param groupId 群组id
	 * @param contactIds 成员id列表
	 * @return 任务列表
	 */
	public ArrayList<ContentProviderOperation> buildDeleteOperations(long groupId, List<Long> contactIds) {
		// The operator depends on groupId: a positive id matches that group exactly, while zero or
		// a negative id matches every other group. Example: groupId 0 and contact 9 give
		// GROUP_ROW_ID<>? with argument 0, deleting contact 9's membership rows in each group
		// whose row id is not 0.
		String where = Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID;
		if (groupId > 0) {
			where += "=? AND ";
		} else {
			where += "<>? AND ";
		}
		where += GroupMembership.RAW_CONTACT_ID + "=?";
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		int size = contactIds.size();
		// One delete per contact, all sharing one where clause; the arguments follow its order of
		// MIME type, group id, raw contact id.
		for (int i = 0; i < size; ++i) {
			operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
			        .withSelection(where, new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId), String.valueOf(contactIds.get(i)) })
			        .build());
		}
		return operations;
	}
	
	/**
	 * 创建删除单个成员群组任务
	 * @param groupId 群组id
	 * @param contactId 单个成员id
	 * @return 任务列表
	 */
	public ArrayList<ContentProviderOperation> buildDeleteOperation(long groupId, long contactId) {
		// Same selection as buildDeleteOperations for one raw contact, still returned as a list so
		// it can be applied as a batch.
		String where = Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID;
		if (groupId > 0) {
			where += "=? AND ";
		} else {
			where += "<>? AND ";
		}
		where += GroupMembership.RAW_CONTACT_ID + "=?";
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
		        .withSelection(where, new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId), String.valueOf(contactId) }).build());
		return operations;
	}
	
	/**
	 * 创建新联系人群组
	 * @param context context
	 * @param groupName String 群组名称
	 * @return 群组id，失败返回0
	 */
	public long createNewGroup(Context context, String groupName) {
		ContentValues cv = new ContentValues();
		cv.put(ContactsContract.Groups.TITLE, groupName);
		cv.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
		// The insert returns the new row's URI, whose last path segment is the group id; a null
		// URI leaves the result at 0.
		Uri uri = context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, cv);
		long groupId = 0;
		if (uri != null) {
			groupId = ContentUris.parseId(uri);
		}
		return groupId;
	}
	
	/**
	 * 删除群组
	 * @param context
	 * @param groupId
	 * @return
	 */
	public int deleteGroup(Context context, long groupId){
		int result = 0;
		try {
			Uri deleteUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
			// With CALLER_IS_SYNCADAPTER set to true the provider removes the group row outright
			// instead of only flagging it deleted, as it does for ordinary callers.
			deleteUri = deleteUri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
			// The number of rows deleted; it stays 0 when no group has this id or an exception is
			// caught.
			result = context.getContentResolver().delete(deleteUri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除群组头信息列表数据
	 * @param context
	 * @return
	 */
	public int deleteAllGroup(Context context) {
		int result = 0;
		try {
			// No selection and no sync-adapter flag, so every group row is targeted and the
			// provider handles it as an ordinary caller's delete.
			result = context.getContentResolver().delete(Groups.CONTENT_URI, null, null);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 设置群组名
	 * @param ctx
	 * @param groupId
	 * @param groupName
	 * @return
	 */
	public boolean setGroupName(final Context ctx, final long groupId, final String groupName) {
		try {
			Uri editUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
			// Acting as a sync adapter, the update does not mark the group dirty for syncing.
			editUri = editUri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
			ContentValues editCv = new ContentValues();
			editCv.put(ContactsContract.Groups.TITLE, groupName);
			editCv.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
			// True means only that no exception was thrown; the count of updated rows is not
			// looked at, so an unknown id also gives true.
			ctx.getContentResolver().update(editUri, editCv, "_ID=" + groupId, null);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 判断群名是否存在
	 * @param ctx
	 * @param name
	 * @return
	 */
	public boolean existGroupName(final Context ctx, final String name) {
		Cursor cur = null;
		try {
			// Scans every group row, deleted ones included since no selection is given; the match
			// is exact and case-sensitive.
			cur = ctx.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups.TITLE }, null, null, null);
			while (cur.moveToNext()) {
				String gName = cur.getString(cur.getColumnIndex(Groups.TITLE));
				if (gName.equals(name)) return true;
			}
		} catch (Exception e) {
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return false;
	}
	
	/**
	 * 通过群名获取id
	 * @param ctx
	 * @param name
	 * @return
	 */
	public long getGroupIdByName(final Context ctx, final String name) {
		Cursor cur = null;
		// When no title matches, or the query fails, -1 is returned.
		long id = -1;
		try {
			cur = ctx.getContentResolver().query(Groups.CONTENT_URI, new String[]{Groups.TITLE, Groups._ID}, null, null, null);
			while (cur.moveToNext()) {
				String gName = cur.getString(cur.getColumnIndex(Groups.TITLE));
				// id takes each row's value, but only a matching row's id is returned; after the
				// loop the method returns -1, not the last id read.
				id = cur.getLong(cur.getColumnIndex(Groups._ID));
				if (gName.equals(name)) return id;
			}
		} catch (Exception e) {
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return -1;
	}
	
	/**
	 * Fills the name mapping, puts every non-deleted group into contact's group list, marks the
	 * groups whose membership rows hold raw contact id id, and returns their names joined by
	 * commas. Example: id 7 in Family and Work makes the loop build "Family,Work," and the
	 * trailing comma is cut to give "Family,Work"; in no group it returns 未分组.
	 */
	public String getGroup(Context context, ContactBean contact, long id) {
		// 建立群组名称映射关系
		groupNameMapping = new HashMap<String, String>();
		Resources res = context.getResources();
		final String sFrom[] = res.getStringArray(R.array.name_mapping_from);
		final String sTo[] = res.getStringArray(R.array.name_mapping_to);
		for (int i = 0; i < sFrom.length; i++) {
			groupNameMapping.put(sFrom[i], sTo[i]);
		}
		
		ContentResolver resolver = context.getContentResolver();
		
		
		// get all of groups
		Cursor groupCursor = null;
		List<GroupBean> list = new ArrayList<GroupBean>();
		String groupName = "";
		try {
			// Non-deleted groups only, in ascending id order.
			groupCursor = resolver.query(Groups.CONTENT_URI, PROJECTION_CONTACT_GROUP, SELECTION_CONTACT_GROUP, null, SORT_ORDER_CONTACT_GROUP);
			if (groupCursor != null) {
				list = new ArrayList<GroupBean>(groupCursor.getCount());
				while (groupCursor.moveToNext()) {
					long _Id = groupCursor.getLong(groupCursor.getColumnIndex(Groups._ID));
					String title = groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE));
					if (_Id < 0) {
						continue;
					}
					
					// A null title comes back null from canonicalizeGroupName and the row is left
					// out.
					title = canonicalizeGroupName(title);
					if (title != null) {
						GroupBean gb = new GroupBean(_Id, title);
						list.add(gb);
					}
				}
			} else {
				// Without a cursor the contact's group list is not set.
				return "未分组";
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, e.getMessage());
		} finally {
			if (groupCursor != null) {
				groupCursor.close();
				groupCursor = null;
			}
		}
		
		Cursor groupMembershipCursor = null;

		final String[] DATA_PROJECTION = new String[] { Data.RAW_CONTACT_ID, Data.PHOTO_ID, };

		if (list != null) {
			// The contact gets these same GroupBean objects, so the checked flags set below show
			// in its list.
			contact.setGroupList(list);
			// 遍历群组，查询所有群组对应的联系人
			for (GroupBean gb : list) {
				try {
					// 查询该群组的成员
					groupMembershipCursor = resolver.query(Data.CONTENT_URI, DATA_PROJECTION, SELECTION_GROUP_CONTACT_LIST, new String[] { String.valueOf(gb.getId()) },
					        Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
					List<Long> ids = new ArrayList<Long>();
					while (groupMembershipCursor != null && groupMembershipCursor.moveToNext()) {
						final long contactId = groupMembershipCursor.getLong(0);
						// 如果联系人存在于当前组，设置该组为选中状态
						if (id == contactId) {
							groupName += gb.getName() + ",";
							gb.setChecked(true);
						}
					}
					gb.setRawContactIdList(ids);
				} finally {
					if (groupMembershipCursor != null) {
						groupMembershipCursor.close();
						groupMembershipCursor = null;
					}
				}
			}
		}
		
		// An empty result or a lone comma both count as no group.
		if (TextUtils.isEmpty(groupName) || ",".equals(groupName)) {
			groupName = "未分组";
		} else {
			// Drops the comma left by the last appended name.
			groupName = groupName.substring(0, groupName.length() - 1);
		}

		return groupName;
	}
	
	/**
	 * 读取群组列表
	 * @param deleteFlag 是否过滤掉已删除的群组
	 * @return List<GroupBean>
	 */
	public List<GroupBean> getGroups(Context context, boolean deleteFlag) {// deleteFlag 是否堵掉delete的组
		// 建立群组名称映射关系
		groupNameMapping = new HashMap<String, String>();
		// Stays empty until every group has its members; a null group cursor returns it empty at
		// once.
		List<GroupBean> list = new ArrayList<GroupBean>();
		Resources res = context.getResources();
		final String sFrom[] = res.getStringArray(R.array.name_mapping_from);
		final String sTo[] = res.getStringArray(R.array.name_mapping_to);
		for (int i = 0; i < sFrom.length; i++) {
			groupNameMapping.put(sFrom[i], sTo[i]);
		}
		
		ContentResolver resolver = context.getContentResolver();
		
		
		// get all of groups
		Cursor groupCursor = null;
		List<GroupBean> groups = new ArrayList<GroupBean>();
		try {
			String[] projection = PROJECTION_CONTACT_GROUP_SYNC;
			String selection = null;
			// With deleteFlag false, groups flagged deleted are returned too, carrying that flag
			// in GroupBean.
			if (deleteFlag) {// 传递true时堵掉delete数据
				selection = SELECTION_CONTACT_GROUP;
			}
			// Ascending id order, as in the other readers.
			groupCursor = resolver.query(Groups.CONTENT_URI, projection, selection, null, SORT_ORDER_CONTACT_GROUP);
			if (groupCursor != null) {
				groups = new ArrayList<GroupBean>(groupCursor.getCount());
				while (groupCursor.moveToNext()) {
					long _Id = groupCursor.getLong(groupCursor.getColumnIndex(Groups._ID));
					String title = groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE));
					int version = groupCursor.getInt(groupCursor.getColumnIndex(Groups.VERSION));
					int delete = groupCursor.getInt(groupCursor.getColumnIndex(Groups.DELETED));
					if (_Id < 0) {
						continue;
					}
					
					title = canonicalizeGroupName(title);
					if (title != null) {
						GroupBean gb = new GroupBean(_Id, title, version, delete);
						groups.add(gb);
					}
				}
			} else {
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, e.getMessage());
		} finally {
			if (groupCursor != null) {
				groupCursor.close();
				groupCursor = null;
			}
		}
		
		
		Cursor groupMembershipCursor = null;
		//首先查询所有的联系人
		List<Long> ids = readAllId(context);
		List<Long> deleteRawContactlist = new ArrayList<Long>();//删除联系人的列表（可能是一个，也可能是多个联系人）
		Cursor delteCursor = null;
		try {
			// Trashed raw contacts are read before the membership queries so that each group's
			// member list can leave them out.
			delteCursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID }, SELECTION_RAW_CONTACT_DELETE, null, ContactsContract.RawContacts._ID + " ASC");
			if (delteCursor != null) {
				while (delteCursor.moveToNext()) {
					long rawId = delteCursor.getLong(0);
					// Each trashed id is kept for the member filter below and removed from ids;
					// the long boxes to Long, so remove works by value, not by index.
					deleteRawContactlist.add(rawId);
					//从列表中移除已经在回收站中的联系人
					ids.remove(rawId);
				}
			}
		} finally {
			if (delteCursor != null) {
				delteCursor.close();
			}
		}
				
		final String[] DATA_PROJECTION = new String[] { Data.RAW_CONTACT_ID, Data.PHOTO_ID, };

		if (groups != null) {
			// 遍历群组，查询所有群组对应的联系人
			for (GroupBean gb : groups) {
				try {
					// 查询该群组的成员
					groupMembershipCursor = resolver.query(Data.CONTENT_URI, DATA_PROJECTION, SELECTION_GROUP_CONTACT_LIST, new String[] { String.valueOf(gb.getId()) },
					        Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
					List<Long> memberIds = new ArrayList<Long>();
					while (groupMembershipCursor != null && groupMembershipCursor.moveToNext()) {
						// Example: membership rows 5, 5 and 7 with 7 in the trash give [5]; the
						// second 5 is dropped as a duplicate, and 7 is skipped but still removed
						// from ids.
						final long contactId = groupMembershipCursor.getLong(0);
						//跳过回收站中的联系人，并避免重复显示
						if (!deleteRawContactlist.contains(contactId)) {
							if (!memberIds.contains(contactId)) {
								memberIds.add(contactId);
							}
						}
						//从全部联系人列表中移除已归组的联系人
						ids.remove(contactId);
					}
					gb.setRawContactIdList(memberIds);
				} finally {
					if (groupMembershipCursor != null) {
						groupMembershipCursor.close();
						groupMembershipCursor = null;
					}
				}
			}
			// The caller's list is replaced only after every group has its member list. Exceptions
			// in the group query still leave whatever groups had collected.
			list = groups;
		}
		return list;
	}
	
	/**
	 * 查询当前通讯录中联系人（并不能直接查询出没有和组关联的联系人）
	 */
	private List<Long> readAllId(Context mContext) {
		ContentResolver resolver = mContext.getContentResolver();

		Cursor cur = null;
		// Reads every raw contact id with no selection, so trashed ones are included until
		// getGroups filters them; a failed query returns whatever ids were read before it.
		Uri contactData = Uri.parse("content://com.android.contacts/raw_contacts");
		List<Long> idList = new ArrayList<Long>();
		try {
			cur = resolver.query(contactData, new String[] { RawContacts._ID }, null, null, null);
			while (cur.moveToNext()) {
				long rawId = cur.getLong(0);
				idList.add(rawId);
			}
		} catch (Exception e) {
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return idList;
	}
	/**
	 * 获取所有的Group
	 * 
	 * @return 返回Map组<组名，群组>
	 */
	public Map<String, GroupBean> getGroups(Context context) {
		// 建立群组名称映射关系
		groupNameMapping = new HashMap<String, String>();
		Resources res = context.getResources();
		final String sFrom[] = res.getStringArray(R.array.name_mapping_from);
		final String sTo[] = res.getStringArray(R.array.name_mapping_to);
		for (int i = 0; i < sFrom.length; i++) {
			groupNameMapping.put(sFrom[i], sTo[i]);
		}

		ContentResolver resolver = context.getContentResolver();
		// get all of groups
		Cursor groupCursor = null;
		Map<String, GroupBean> list = new HashMap<String, GroupBean>();
		try {
			String[] projection = PROJECTION_CONTACT_GROUP_SYNC;
			String selection = SELECTION_CONTACT_GROUP;
			// Non-deleted groups only; no membership rows are read for this result.
			groupCursor = resolver.query(Groups.CONTENT_URI, projection, selection, null, SORT_ORDER_CONTACT_GROUP);
			if (groupCursor != null) {
				while (groupCursor.moveToNext()) {
					long _Id = groupCursor.getLong(groupCursor.getColumnIndex(Groups._ID));
					String title = groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE));
					int version = groupCursor.getInt(groupCursor.getColumnIndex(Groups.VERSION));
					int delete = groupCursor.getInt(groupCursor.getColumnIndex(Groups.DELETED));
					if (_Id < 0) {
						continue;
					}

					title = canonicalizeGroupName(title);
					if (title != null) {
						GroupBean gb = new GroupBean(_Id, title, version, delete);
						// Keyed by canonical title, so groups that share a title collapse into one
						// entry and, with ids ascending, the highest id wins. Example: ids 3 and 8
						// both titled Work leave id 8 under Work.
						list.put(title, gb);
					}
				}
			} else {
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, e.getMessage());
		} finally {
			if (groupCursor != null) {
				groupCursor.close();
				groupCursor = null;
			}
		}
		return list;
	}
	
	/**
	 * Turns a provider title into a display name: drops everything up to and including Group:,
	 * turns any title containing Favorite_ or Starred in Android into Favorites or Starred, then
	 * looks up the lowercased, underscore-joined form in groupNameMapping and keeps the title when
	 * there is no match. Example: System Group: My Contacts becomes My Contacts with key
	 * my_contacts. groupNameMapping must be filled before this runs.
	 */
	private String canonicalizeGroupName(String title) {
		if (title == null) {
			return null;
		}

		if (title.contains("Group:")) {
			// 6 is the length of Group:, so the substring starts right after the colon.
			title = title.substring(title.indexOf("Group:") + 6).trim();
		}

		if (title.contains("Favorite_")) {
			title = "Favorites";
		}

		if (title.contains("Starred in Android")) {
			title = "Starred";
		}

		// 判断群组名称是否含有通讯录本地化
		final String key = title.replaceAll(" +", "_").toLowerCase();
		// Each run of spaces became one underscore before lowercasing, so My  Contacts and my
		// contacts give the same key.
		final String match = groupNameMapping.get(key);
		return match != null ? match : title;
	}

}
