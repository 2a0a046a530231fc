/*
 * Rebuilds the sync state of every stored contact and group by marking each with state 6 and
 * passing it to the change methods inherited from SyncBase. syncContacts loads all contact
 * records, marks them, clears the relation store and then re-creates contact-to-group links from
 * each record's comma-separated group id string. syncGroups marks all groups the same way. Both
 * methods catch and print any exception, so a failure stops the remaining steps without reaching
 * the caller.
 */
package com._21cn.cloudcontact.sdk.sync.task;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.ContactGroupLink;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.model.RawContact;
import com._21cn.cloudcontact.sdk.db.ContactSyncDao;
import com._21cn.cloudcontact.sdk.db.GroupSyncDao;
import com._21cn.cloudcontact.sdk.db.RelationSyncDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步管理类
 * 
 */
public class SyncManager extends SyncBase {

	private static SyncManager instance = null;

	/**
	 * 私有构造方法
	 */
	private SyncManager() {
		super();
	}

	public static SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}

		return instance;
	}

	// 根据联系人记录中以逗号分隔的分组ID生成待检查的分组关系
	private List<ContactGroupLink> buildRelations(List<Long> rawContactIds,
			Map<Long, RawContact> map) {
		List<ContactGroupLink> relations = new ArrayList<ContactGroupLink>();

		// With no ids or an empty map the result is an empty list, never null.
		if (null == rawContactIds || null == map || map.size() <= 0) {
			return relations;
		}

		for (Long rawContactId : rawContactIds) {
			RawContact rawContact = map.get(rawContactId);
			if (null == rawContact) {
				continue;
			}
			String uid = rawContact.getGroupIds();
			if (TextUtils.isEmpty(uid)) {
				continue;
			}
			// For example group ids "3,,7,a" on contact 12 give links (12,3) and (12,7); the empty
			// and non-digit pieces are skipped.
			String[] clientIds = uid.split(",");
			if (null == clientIds || clientIds.length <= 0) {
				continue;
			}
			for (int i = 0; i < clientIds.length; i++) {
				String clientIdStr = clientIds[i];
				if (TextUtils.isEmpty(clientIdStr)
						|| !TextUtils.isDigitsOnly(clientIdStr)) {
					continue;
				}
				// A digit string too long for a long makes parseLong throw, which ends
				// syncContacts in its catch after the relations were already cleared.
				long clientId = Long.parseLong(clientIdStr);
				ContactGroupLink relation = new ContactGroupLink();
				relation.setRawContactId(rawContactId);
				relation.setGroupId(clientId);
				relation.setSync(6);
				relations.add(relation);
			}
		}
		return relations;
	}

	/**
	 * 同步联系人
	 * 
	 * @param context
	 *            上下文
	 */
	public void syncContacts(Context context) {
		// Ids whose record is null are still collected; buildRelations skips them.
		try {
			ContactSyncDao contactSyncDao = new ContactSyncDao(context);
			Map<Long, RawContact> map = contactSyncDao.getAllRecords();

			List<Long> rawContactIds = new ArrayList<Long>();
			List<RawContact> updateRawContactInfos = new ArrayList<RawContact>();
			for (Long rawContactId : map.keySet()) {
				rawContactIds.add(rawContactId);
				RawContact rawContactInfo = map.get(rawContactId);
				if (null != rawContactInfo) {
					rawContactInfo.setState(6);
					updateRawContactInfos.add(rawContactInfo);
				}
			}

			applyContactChanges(contactSyncDao, null, updateRawContactInfos,
					null);

			// Emptied before the rebuilt links are applied, so links come only from the group id
			// strings now in the contact records.
			RelationSyncDao.clearAll(context);
			List<ContactGroupLink> relations = buildRelations(rawContactIds, map);
			applyLinkChanges(context, relations, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步分组
	 * 
	 * @param context
	 *            上下文
	 */
	public void syncGroups(Context context) {
		try {
			GroupSyncDao groupSyncDao = new GroupSyncDao(context);
			Map<Long, Group> groupInfoMap = groupSyncDao.getAllGroups();

			List<Group> groups = new ArrayList<Group>();

			for (Long clientId : groupInfoMap.keySet()) {
				Group groupInfo = groupInfoMap.get(clientId);
				// A null map value throws here and ends the group sync through the catch.
				groupInfo.setState(6);
				groups.add(groupInfo);
			}

			applyGroupChanges(groupSyncDao, null, groups, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
