/*
 * Compares the device's raw contacts with a local sync table and marks each contact for upload as
 * added, updated or deleted. The two init methods read every non-deleted raw contact's id and
 * version into the table through SyncDao. When the DAO reports success, they broadcast
 * ACTION_CONTACTS_SYNC. contactsChanged runs under Constants.CONTACT_SYNC_LOCK. It makes two
 * passes, one over RawContacts and one over the table's ids, then writes the changes back and
 * returns the pending records.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.dao.SyncDao;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactsSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solradex.lib.utils.LogUtil;

public class SyncManager {

	private static final String TAG = SyncManager.class.getSimpleName();

	private static SyncManager mInstance;

	/**
	 * Creates the instance on the first call that finds the field null; the lock covers only the
	 * construction, not the null check.
	 */
	public static SyncManager getInstance() {
		if (mInstance == null) {
			synchronized (SyncManager.class) {
				mInstance = new SyncManager();
			}
		}
		return mInstance;
	}

	private Object LOCK = new Object();

	/**
	 * The DAO receives the SIM ids with the cursor, presumably to leave SIM contacts out; the
	 * broadcast is sent only when batchInsert returns true.
	 */
	public void initSyncTable(final Context context) {
		LogUtil.i(TAG, "initSyncTable()");
		final List<Long> SimIds = ContactManager.getSimContactId(context);
		ContentResolver cr = context.getContentResolver();
		String[] projection = { RawContacts._ID, RawContacts.VERSION };
		String selection = RawContacts.DELETED + "=?";
		String[] selectionArgs = { "0" };
		Cursor cursor = cr.query(RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
		if (cursor != null) {
			SyncDao dao = new SyncDao(context);
			if (dao.batchInsert(SimIds, cursor)) {
			    
			    Intent intent = new Intent("ACTION_CONTACTS_SYNC");
                context.sendBroadcast(intent);
			}
		}
	}
	
	// 完全同步
	public void initSyncTableSync(final Context context) {
		LogUtil.i(TAG, "initSyncTableSync()");
		// Same query and broadcast as initSyncTable; the only difference is that the DAO's
		// batchInsertSync is called.
		final List<Long> SimIds = ContactManager.getSimContactId(context);
		ContentResolver cr = context.getContentResolver();
		String[] projection = { RawContacts._ID, RawContacts.VERSION };
		String selection = RawContacts.DELETED + "=?";
		String[] selectionArgs = { "0" };
		Cursor cursor = cr.query(RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
		if (cursor != null) {
			SyncDao dao = new SyncDao(context);
			if (dao.batchInsertSync(SimIds, cursor)) {
			    
			    Intent intent = new Intent("ACTION_CONTACTS_SYNC");
                context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns the records to sync, and saves new, changed and deleted rows to the table before
	 * returning.
	 */
	public List<ContactsSync> contactsChanged(Context context) {
		LogUtil.i(TAG, "contactsChanged()");
		List<ContactsSync> syncList = null;
		synchronized (Constants.CONTACT_SYNC_LOCK) {
			Cursor cursor = null;
			syncList = new ArrayList<ContactsSync>();
			try {
				List<Long> SimIds = ContactManager.getSimContactId(context);
				ContentResolver cr = context.getContentResolver();
				String[] projection = { RawContacts._ID, RawContacts.VERSION, RawContacts.DELETED };
				// No selection here, so rows flagged DELETED also come back; that is how the
				// deleted == 1 branch finds contacts removed on the device.
				cursor = cr.query(RawContacts.CONTENT_URI, projection, null, null, null);
				if (cursor != null) {
					SyncDao dao = new SyncDao(context);
					// 通讯录中已存在的联系人（非sim）
					List<String> exitsId = new ArrayList<String>();
					// 同步信息表中所有数据
					Map<Long, ContactsSync> syncAll = dao.getAll();
					// 更新列表
					List<ContactsSync> updateList = new ArrayList<ContactsSync>();
					// 新增列表
					List<ContactsSync> insertList = new ArrayList<ContactsSync>();
					// 删除列表
					List<ContactsSync> RawIdUpdateList = new ArrayList<ContactsSync>();

					while (cursor.moveToNext()) {
						long rawContactId = cursor.getLong(0);
						// 跳过sim联系人
						if (SimIds.contains(rawContactId)) {
							continue;
						}
						int version = cursor.getInt(1);
						int deleted = cursor.getInt(2);
						ContactsSync bean = null;
						// Looks up the table's stored state for this raw contact; null means the
						// table has never seen it.
						if (syncAll.containsKey(rawContactId)) {
							bean = syncAll.get(rawContactId);
						}
						
						// 判断同步表中是否已存在
						if (null != bean) {
							// 表中已经存在该rawid
							if (deleted == 0) {
								exitsId.add(rawContactId + "");
								// 更新时间
								bean.setModifyTime(System.currentTimeMillis() + "");
								// Only a higher version counts as a change: stored 3 and read 5 is
								// marked as an update, while stored 5 and read 3 falls to the else
								// branch.
								if (version > bean.getVersion()) {
									// version改变
									bean.setRawContactId(rawContactId);
									bean.setVersion(version);
									bean.setDeleted(0);
									bean.setSync(Constants.CONTACT_SYNC_STATU_UPDATE);
									updateList.add(bean);
									syncList.add(bean);
								} else {
									// version未改变
									// 1)上次没有同步成功
									if (TextUtils.isEmpty(bean.getUuid()) || bean.getSync() != 0) {
										// An unchanged contact is re-sent only if it never
										// received a uuid or its sync status is not 0, meaning the
										// last attempt did not finish.
										syncList.add(bean);
									}
								}
							} else if (deleted == 1) {
								// 通讯录中已删除该联系人
								// 1)notyet状态变为已删除
								bean.setRawContactId(rawContactId);
								// Keeps the existing uuid so the delete can refer to the copy
								// already synced.
								bean.setVersion(version);
								bean.setDeleted(0x01);
								bean.setSync(Constants.CONTACT_SYNC_STATU_DELETE);
								bean.setUuid(bean.getUuid());
								updateList.add(bean);
								syncList.add(bean);
							}
						} else {
							// 表中不存在该rawid
							if (deleted == 0) {
								// 1)新增
								ContactsSync newBean = new ContactsSync();
								// Raw contacts that are already deleted and not in the table are
								// ignored; only live ones become adds.
								newBean.setRawContactId(rawContactId);
								newBean.setVersion(version);
								newBean.setDeleted(0x00);
								newBean.setSync(Constants.CONTACT_SYNC_STATU_ADD);
								insertList.add(newBean);
								syncList.add(newBean);
							}
						}
					}

					// The cursor is closed and set to null here so the finally block does not
					// close it a second time.
					syncAll.clear();
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}

					// Second pass: any table row whose raw contact id is not among the ids from
					// ContactManager gets a delete record.
					List<ContactsSync> uids = dao.getAllId();
					List<ContactBean> cids = ContactManager.newReadExitsAllId();
					List<String> uidList = new ArrayList<String>();
					List<String> cidList = new ArrayList<String>();
					Map<String, ContactsSync> map = new HashMap<String, ContactsSync>();
					
					// 同步表中的rawid
					for (ContactsSync s : uids) {
						uidList.add(s.getRawContactId() + "");
						map.put(s.getRawContactId() + "", s);
					}
					// Conatcts表中存在CONTACT_ID
					for (ContactBean c : cids) {
						cidList.add(c.getId());
					}
					
					for (String id :uidList) {
						if (TextUtils.isEmpty(id))
							continue;
						if (cidList.contains(id) && (cidList.size() >= 1)) {
							// 满足数据库中存在联系人时候，才会去删除数据库中数据
						} else {
							ContactsSync bean = map.get(id);
							if (bean != null) {
								// A fresh record carries only the raw id, the deleted flag, the
								// DELETE status and the old uuid; no version is set.
								ContactsSync sync = new ContactsSync();
								sync.setRawContactId(Long.parseLong(id));
								sync.setDeleted(0x01);
								sync.setSync(Constants.CONTACT_SYNC_STATU_DELETE);
								sync.setUuid(bean.getUuid());
								RawIdUpdateList.add(sync);
								syncList.add(sync);
							}
						}
					}
					// The table is written only after both passes, so an exception thrown earlier
					// leaves it unchanged.
					dao.insert(insertList);
					dao.update(updateList);
					dao.SyncUpdateByRawId(RawIdUpdateList);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		// The list is empty if the query returned null; after a caught exception it holds whatever
		// was added before the failure.
		return syncList;
	}
}
