/*
 * Synchronizes the device address book with a cloud service by posting compressed request XML and
 * applying the parsed XML reply. Most public entry points follow one path: read the local sync
 * tables (contact rows, group rows and contact-to-group links), overlay them on rows read from the
 * system contact and group stores, build the request XML, post it and parse the reply. When the
 * reply's result code is 0 or 10801, changes are applied in a fixed order: groups, then contacts,
 * then relations. Relations come last because they resolve newly created groups and contacts
 * through the uuid maps the first two steps return. Between steps, progress goes to a Handler, and
 * a set cancel flag in RequestOptions raises CancellationException.
 */
package com._21cn.cloudcontact.sdk.sync.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.db.ContactSyncDao;
import com._21cn.cloudcontact.sdk.db.GroupSyncDao;
import com._21cn.cloudcontact.sdk.db.RelationSyncDao;
import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactChange;
import com._21cn.cloudcontact.sdk.model.ContactGroupLink;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.model.GroupRelation;
import com._21cn.cloudcontact.sdk.model.RawContact;
import com._21cn.cloudcontact.sdk.response.ContactSyncResponse;
import com._21cn.cloudcontact.sdk.response.SummaryResponse;
import com._21cn.cloudcontact.sdk.util.CompressionHeaders;
import com._21cn.cloudcontact.sdk.util.HandlerUtil;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.util.RequestXmlBuilder;
import com._21cn.cloudcontact.sdk.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import net.solradex.lib.utils.LogUtil;

/**
 * Has no instance fields, so each call builds its own DAOs and collections. Concurrent calls still
 * share the sync tables and the system contact store they write to.
 */
public class AddressBookSyncer {
	/**
	 * Every sync, backup, forced, regular-check and restore request in this class is posted to
	 * this endpoint.
	 */
	private static final String SYNC_API_URL = "https://pim.sync-service.example/api/v25/syncAddressBookV2.do";
	/**
	 * Only fetchAddressBookSummary uses this endpoint, handing it to getWithParams together with
	 * its parameter map.
	 */
	private static final String SYNC_SUMMARY_API_URL = "https://pim.sync-service.example/api/v25/getAddressBookSummary.do?";
	
	/**
	 * The apply methods compare isSubContactOper against this value, and only on a match do they
	 * act on "add" operations and "added" cloud statuses. Every caller shown passes 1, through
	 * syncAll or the Default wrappers, so those branches are live. The value also serves as a
	 * taskId and as a buildRequestXml argument.
	 */
	private static final int NON_REAL_TIME_SYNC = 1;
	
	/**
	 * Shared engine behind syncAll and syncContactsForced. It reads system rows for the given
	 * sync-table ids, overlays sync state, uploads, parses the reply and, when the reply is
	 * usable, applies group, contact and relation changes. It returns the parsed response. A
	 * failed post is only printed, so parsing still runs on whatever responseXml holds.
	 */
	private ContactSyncResponse doSync(Context context, String appKey, String accessToken, String accountId, int taskId, int operateType, Map<Long, RawContact> rawContactMap,
			Map<Long, Group> groupMap, Map<Long, Map<Long, ContactGroupLink>> subContactMap, int isSubContactOper,Handler handler, RequestOptions options)
	{
		// Holds the keys of rawContactMap, which are raw contact ids, used to read the matching
		// system contacts.
		List<Long> rawContactIds = new ArrayList<Long>();
		List<Long> groupIds = new ArrayList<Long>();
		
		// 把本地的系统联系人的Id包存到集合中
		rawContactIds.clear();
		// A null or empty map leaves the id list empty, so the system query gets no ids.
		if(rawContactMap != null && rawContactMap.size() > 0) {
			Iterator<Long> iterator = rawContactMap.keySet().iterator();
			while(iterator.hasNext()) {
				Long rawContactId = iterator.next();
				rawContactIds.add(rawContactId);
			}
		}
		
		// 根据系统联系人ID集合，把系统联系人读取到Map集合中
		Map<String, Contact> contactMap = ContactManager.queryContactMapByIds(context, rawContactIds);
		
		// Group ids come from the sync-table group map in the same way and select which system
		// groups are read.
		groupIds.clear();
		if(groupMap != null && groupMap.size() > 0) {
			Iterator<Long> iterator = groupMap.keySet().iterator();
			while(iterator.hasNext()) {
				Long id = iterator.next();
				groupIds.add(id);
			}
		}
		
		// 根据分组ID集合，把系统联系人分组读取到分组集合中
		List<Group> groupList = ContactGroupManager.getGroupsByIds(context, groupIds);
		
		// Fills in, or adds, a Contact for every sync-table entry. Contacts missing from the
		// system store still go into the request, carrying their sync state and link-based groups.
		if(contactMap != null) {
			mergeContactRecords(contactMap, rawContactMap, subContactMap, groupMap, false, handler, options);
		}
		
		// Overlays sync-table group state on the system groups and appends placeholders for groups
		// the system store lacks.
		if(groupList != null) {
			mergeGroupRecords(groupList, groupMap);
		}
		
		// Each stage reports a percentage (40 here) and then checks the cancel flag. On cancel, a
		// status message is posted before the exception, so the listener hears of it before the
		// stack unwinds.
		HandlerUtil.notifyProgress(handler, 69635, 40, 73734);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		// The merged contacts are copied out of contactMap into a list, and the merged group list
		// is sent alongside them.
		String requestXml = RequestXmlBuilder.buildRequestXml(context, accountId, 0, taskId, operateType, new ArrayList<Contact>(contactMap.values()), groupList, 0, false);
		
		LogUtil.i("info", "上传的XML参数：\n" + requestXml);
		
		HandlerUtil.notifyProgress(handler, 69635, 50, 73731);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		// Stays null if the post throws; the catch below only prints the exception.
		String responseXml = null;
		CompressionHeaders responseHeaders = null;
		
		try {
			// The header holder is created inside the try, so a failure while building it is
			// handled like a failed post.
			responseHeaders = new CompressionHeaders();
			responseXml = HttpUtil.postCompressedXml(SYNC_API_URL, requestXml, appKey, accessToken, responseHeaders.getRequestHeaders(), handler, options);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		LogUtil.i("info", "返回的XML参数：\n" + responseXml);
		
		// Checkpoint at 60 percent, after the network round trip and before parsing.
		HandlerUtil.notifyProgress(handler, 69635, 60, 73732);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		ContactSyncResponse response = null;
		
		response = ResponseParser.parseXml(responseXml);
		
		// Result codes 0 and 10801 both let the returned changes be applied. Any other code, or a
		// null response, goes straight to the final result notification.
		if(response != null && (response.getResultCode() == 0 || 10801 == response.getResultCode())) {
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			// Both DAOs are built only once a usable reply exists, so a rejected sync never
			// touches the sync tables.
			ContactSyncDao contactSyncDao = new ContactSyncDao(context);
			GroupSyncDao groupSyncDao = new GroupSyncDao(context);
			
			// Groups are applied first. The returned uuid-to-id map lets the relation step find
			// groups created during this sync.
			Map<String, Long> groupUidMap = applyGroupChanges(context, groupSyncDao, groupMap, response.getGroupChanges(), isSubContactOper, handler, options);
			
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// Contacts are applied second. The returned map ties each server uuid to a local raw
			// contact id.
			Map<String, Long> contactUidMap = applyContactChanges(context, new ContactSyncDao(context), rawContactMap, response.getContactChanges(), isSubContactOper, handler, options);
			
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// Merges both uuid maps into one, because applyRelationChanges looks up group and
			// contact uuids in the same map. With Map.putAll, a uuid present in both maps keeps
			// the contact's id.
			groupUidMap.putAll(contactUidMap);
			
			// Relations last. They need both uuid maps and the link records loaded before the
			// upload.
			applyRelationChanges(context, contactSyncDao, rawContactMap, subContactMap, response.getRelationChanges(), groupUidMap, handler, options);
		}
		
		// Sent whether or not the reply was usable, so a listener gets a 100 percent result once
		// the post stage has passed without a cancel.
		HandlerUtil.notifyResult(handler, 69640, 100, response);
		
		return response;
	}
	
	/**
	 * Fixes isSubContactOper at 1, equal to NON_REAL_TIME_SYNC, so add operations are applied.
	 */
	private ContactSyncResponse doSyncDefault(Context context, String appKey, String accessToken, String accountId, int taskId, int operateType, Map<Long, RawContact> rawContactMap,
			Map<Long, Group> groupMap, Map<Long, Map<Long, ContactGroupLink>> subContactMap,Handler handler, RequestOptions options)
	{
		return doSync(context, appKey, accessToken, accountId, taskId, operateType, rawContactMap, groupMap, subContactMap, 1, handler, options);
	}
	
	/**
	 * Flattens the group-id keys of every inner link map into one list, in map iteration order,
	 * keeping duplicates. Example: links {1: {5, 6}, 2: {5}} give [5, 6, 5] in some order. A null
	 * or empty map gives an empty list.
	 */
	private List<Long> collectSubContactIds(Map<Long, Map<Long, ContactGroupLink>> subContactMap) {
		List<Long> groupIds = new ArrayList<Long>();
		
		if(subContactMap != null && subContactMap.size() > 0) {
			Iterator<Long> iterator = subContactMap.keySet().iterator();
			while(iterator.hasNext()) {
				Long rawContactId = iterator.next();
				Map<Long, ContactGroupLink> contactGroupMap = subContactMap.get(rawContactId);
				
				if(contactGroupMap != null && contactGroupMap.size() > 0) {
					Iterator<Long> groupIterator = contactGroupMap.keySet().iterator();
					while(groupIterator.hasNext()) {
						Long groupId = groupIterator.next();
						groupIds.add(groupId);
					}
				}
			}
		}
		
		return groupIds;
	}
	
	/**
	 * Sorts each ContactChange into buckets, using its client operation or, when that is empty,
	 * its cloud status. It then writes the system contact store: inserts, then updates, then
	 * deletes. Finally it writes the sync table. It returns uuid to raw contact id for contacts
	 * the server accepted or the client created. Any exception is printed and swallowed, so the
	 * caller may receive a partly filled map.
	 */
	private Map<String, Long> applyContactChanges(Context context, ContactSyncDao contactSyncDao, Map<Long, RawContact> rawContactMap, List<ContactChange> contactChanges,
			int isSubContactOper, Handler handler, RequestOptions options)
	{
		Map<String, Long> contactUidMap = new HashMap<String, Long>();
		
		try {
			// A null or empty change list skips the buckets but still reaches resetSyncFlags
			// below.
			if(contactChanges != null && contactChanges.size() > 0) {
				// 用来存储云端已经新增完成的记录，之后会把这些记录更新到同步状态表中
				List<RawContact> addRecordList = new ArrayList<RawContact>();
				
				// 用来存储新增到系统联系人中的新增联系人记录
				List<RawContact> insertRecords = new ArrayList<RawContact>();
				// 用来存储云端已经更新完成的记录以及本地已更新的联系人记录
				List<RawContact> modifyRawContactList = new ArrayList<RawContact>();
				// 用来存储待从同步状态表中删除的联系人记录
				List<RawContact> deletedRawContactList = new ArrayList<RawContact>();
				// 用来存储云端待新增到系统联系人里去的联系人变更记录
				List<ContactChange> insertContactChanges = new ArrayList<ContactChange>();
				// 用来存储云端待更新到系统联系人里去的联系人变更记录
				List<ContactChange> updateContactChanges = new ArrayList<ContactChange>();
				// 用来存储云端待更新的系统联系人的Id
				List<Long> updateRawContactIds = new ArrayList<Long>();
				// 用来存储云端待删除的联系人
				List<ContactChange> deleteContactChanges = new ArrayList<ContactChange>();
				// 用来存储云端待删除的系统联系人的Id
				List<Long> deleteRawContactIds = new ArrayList<Long>();
				
				// 查询当前系统中所有的联系人的Id
				List<Long> allRawContactIds = ContactManager.getRawContactIds(context, false);
				// allRawContactIds is read once before the loop and decides whether an update
				// targets a contact still on the device.
				for(int i = 0; i < contactChanges.size(); i++) {
					ContactChange contactChange = contactChanges.get(i);
					
					// A non-empty operation is an instruction for the client store. An empty one
					// reports, through the cloud status, what the server did with an uploaded
					// contact.
					if(!TextUtils.isEmpty(contactChange.getOperation())) {
						// Server-side additions are inserted only when isSubContactOper matches
						// NON_REAL_TIME_SYNC; otherwise they are ignored.
						if("add".equals(contactChange.getOperation()) && NON_REAL_TIME_SYNC == isSubContactOper) {
							insertContactChanges.add(contactChange);
						}
						else if("update".equals(contactChange.getOperation())) {
							// An update for a contact the user has since deleted becomes an
							// insert, which restores it, and its old sync row is queued for
							// deletion. Example: the server updates raw contact 12, but 12 is
							// gone, so the change joins insertContactChanges and
							// rawContactMap.get(12) joins deletedRawContactList.
							if(!allRawContactIds.contains(contactChange.getRawContactId())) {	// 根据rawContactId判断该联系人是否已被删除
								insertContactChanges.add(contactChange);
								
								// 收集删除的联系人数据
								deletedRawContactList.add(rawContactMap.get(contactChange.getRawContactId()));
							}
							else {
								// The change list and the id list grow in step, so entry i of one
								// matches entry i of the other when both reach
								// batchUpdateContacts.
								updateContactChanges.add(contactChange);
								updateRawContactIds.add(contactChange.getRawContactId());
							}
						}
						else if("delete".equals(contactChange.getOperation())) {
							// Only the id is needed to drop the sync row, so a bare RawContact
							// holding just that id is queued next to the system delete.
							deleteContactChanges.add(contactChange);
							long rawContactId = contactChange.getRawContactId();
							deleteRawContactIds.add(rawContactId);
							
							RawContact rawContact = new RawContact();
							rawContact.setRawContactId(rawContactId);
							deletedRawContactList.add(rawContact);
						}
					}
					else {
						// The sync row for the uploaded contact is looked up by raw contact id,
						// and the status branches below update it in place.
						RawContact rawContact = rawContactMap.get(contactChange.getRawContactId());
						
						if(!TextUtils.isEmpty(contactChange.getCloudStatus())) {
							// An accepted upload is marked synced with sync value 0. It takes the
							// server uuid and time, and its cloud state is cleared. The uuid-to-id
							// entry lets relations that name this contact by uuid resolve to the
							// local raw contact id.
							if("added".equals(contactChange.getCloudStatus()) && NON_REAL_TIME_SYNC == isSubContactOper) {
								rawContact.setSync(0);
								rawContact.setUuid(contactChange.getUuid());
								rawContact.setCloudTime(contactChange.getCloudTime());
								rawContact.setCloudState("");
								// 让联系人的UUID指向联系人的rawContactId，最后要通过uuid来查找
								contactUidMap.put(contactChange.getUuid(), contactChange.getRawContactId());
								addRecordList.add(rawContact);
								
							}
							else if("updated".equals(contactChange.getCloudStatus())) {
								// Same bookkeeping as an accepted add, but the row goes to the
								// modify list, so it is updated rather than left for the add list.
								rawContact.setSync(0);
								rawContact.setUuid(contactChange.getUuid());
								rawContact.setCloudTime(contactChange.getCloudTime());
								rawContact.setCloudState("");
								// 让联系人的UUID指向联系人的rawContactId，最后要通过uuid来查找
								contactUidMap.put(contactChange.getUuid(), contactChange.getRawContactId());
								modifyRawContactList.add(rawContact);
							}
							else if("deleted".equals(contactChange.getCloudStatus()) || "notfound".equals(contactChange.getCloudStatus())) {
								deletedRawContactList.add(rawContact);
							}
						}
					}
				}
				
				// Creates the queued contacts in the system store and receives contactUidMap, the
				// same map this method returns.
				List<RawContact> contactList = ContactManager.batchInsertContacts(context, insertContactChanges, rawContactMap, contactUidMap);
				if(contactList != null && contactList.size() > 0) {
					// Version numbers are refreshed on the returned rows before they are written
					// to the sync table.
					ContactManager.updateRawContactVersions(context, contactList);
					insertRecords.addAll(contactList);
				}
				
				// The parallel change and id lists are passed together, with the same uuid map.
				List<RawContact> modifyRawContacts = ContactManager.batchUpdateContacts(context, updateContactChanges, updateRawContactIds, rawContactMap, contactUidMap);
				if(modifyRawContacts != null && modifyRawContacts.size() > 0) {
					ContactManager.updateRawContactVersions(context, modifyRawContacts);
					modifyRawContactList.addAll(modifyRawContacts);
				}
				
				// System deletes run after inserts and updates, using the ids collected from
				// delete operations.
				ContactManager.deleteContactsBatch(context, deleteRawContactIds);
				
				// 插入新增的联系人记录
				contactSyncDao.insertSyncRecords(insertRecords);
				
				// 更新已经新增的联系人记录
				contactSyncDao.updateSyncRecords(addRecordList);
				// 更新已经修改的联系人记录
				contactSyncDao.updateSyncRecords(modifyRawContactList);
				// 删除已经删除的联系人记录
				contactSyncDao.deleteByRawContactIds(deletedRawContactList);
			}
			
			// Runs for an empty change list too, but not if an earlier step threw, since the catch
			// skips it.
			contactSyncDao.resetSyncFlags();
		}
		catch(Exception ex) {
			// Swallowing the error lets the caller continue to the relation step with whatever
			// uuids were collected.
			ex.printStackTrace();
		}
		
		return contactUidMap;
	}
	
	/**
	 * Fixes isSubContactOper at 1 for the backup, regular-check and restore paths.
	 */
	private Map<String, Long> applyContactChangesDefault(Context context, ContactSyncDao contactSyncDao, Map<Long, RawContact> rawContactMap,
			List<ContactChange> contactChanges, Handler handler, RequestOptions options)
	{
		return applyContactChanges(context, contactSyncDao, rawContactMap, contactChanges, 1, handler, options);
	}
	
	/**
	 * Group counterpart of applyContactChanges. It buckets by client operation or by cloud handle
	 * status, then merges, updates and deletes system groups, and then updates the group sync
	 * table. It returns uuid to group id (getId) for groups that were added or updated. Exceptions
	 * are printed, and the map filled so far is returned.
	 */
	private Map<String, Long> applyGroupChanges(Context context, GroupSyncDao groupSyncDao, Map<Long, Group> groupMap, List<Group> groupChanges,
			int isSubContactOper, Handler handler, RequestOptions options)
	{
		Map<String, Long> groupUidMap = new HashMap<String, Long>();
		
		try {
			// A null or empty change list skips straight to resetSyncFlags.
			if(groupChanges != null && groupChanges.size() > 0) {
				// 用来存储云端已经新增完成的记录，之后会把这些记录更新到同步记录表中
				List<Group> addRecordList = new ArrayList<Group>();
				
				// 用来存储新增到系统联系人分组中的新增分组记录
				List<Group> insertRecords = new ArrayList<Group>();
				// 用来存储云端已经更新完成的记录以及本地已更新的分组记录
				List<Group> modifyGroupList = new ArrayList<Group>();
				// 用来存储待从同步记录表中删除的分组记录
				List<Group> deletedGroupList = new ArrayList<Group>();
				// 用来存储云端待新增到系统分组里去的分组变更记录
				List<Group> insertContactChanges = new ArrayList<Group>();
				// 用来存储云端待更新到系统分组里去的分组变更记录
				List<Group> updateContactChanges = new ArrayList<Group>();
				// 用来存储云端待删除的系统联系人分组的Id
				List<Long> deleteGroupIds = new ArrayList<Long>();
				
				// 查询当前系统中所有的分组的Id
				List<Long> allGroupIds = ContactGroupManager.getGroupIds(context, false);
				// allGroupIds is read once and decides whether an update still has a system group
				// to apply to.
				for(int i = 0; i < groupChanges.size(); i++) {
					Group group = groupChanges.get(i);
					
					if(!TextUtils.isEmpty(group.getClientOper())) {
						// Server-side group additions are taken only when isSubContactOper matches
						// NON_REAL_TIME_SYNC.
						if("add".equals(group.getClientOper()) && NON_REAL_TIME_SYNC == isSubContactOper) {
							insertContactChanges.add(group);
						}
						else if("update".equals(group.getClientOper())) {
							// Updates are matched by local id. A group the user deleted is
							// re-created, and its old sync row, found by the same local id in
							// groupMap, is queued for removal.
							long localId = group.getLocalId();
							
							// 根据localId判断该分组是否已被删除
							if(!allGroupIds.contains(localId)) {
								// 本地已经删除的分组如果在服务器上面被修改的话就需要在本地恢复此分组
								insertContactChanges.add(group);
								deletedGroupList.add(groupMap.get(localId));
							}
							else {
								updateContactChanges.add(group);
							}
						}
						else if("delete".equals(group.getClientOper())) {
							// Deletes are keyed by getId(), both for the system delete and for
							// finding the sync row in groupMap.
							long id = group.getId();
							// 收集需要被删除的分组数据
							Group deletedGroup = groupMap.get(id);
							
							deleteGroupIds.add(id);
							deletedGroupList.add(deletedGroup);
						}
					}
					else {
						// Upload results are matched to sync rows by the reply's local id, and the
						// branches below update the row in place.
						Group localGroup = groupMap.get(group.getLocalId());
						if(!TextUtils.isEmpty(group.getCloudHandleStatus())) {
							// An accepted group is marked synced with sync value 0 and takes the
							// server group id and modify time. Its uuid is mapped to getId() so
							// relations can find the group by uuid.
							if("added".equals(group.getCloudHandleStatus()) && NON_REAL_TIME_SYNC == isSubContactOper) {
								localGroup.setSync(0);
								localGroup.setGroupId(group.getGroupId());
								localGroup.setModifyTime(group.getModifyTime());
								// 让分组的UUID指向分组的ID
								groupUidMap.put(group.getUuid(), group.getId());
								addRecordList.add(localGroup);
							}
							else if("updated".equals(group.getCloudHandleStatus()))
							{
								localGroup.setSync(0);
								localGroup.setGroupId(group.getGroupId());
								localGroup.setModifyTime(group.getModifyTime());
								// 让分组的UUID指向分组的ID
								groupUidMap.put(group.getUuid(), group.getId());
								modifyGroupList.add(localGroup);
							}
							else if("deleted".equals(group.getCloudHandleStatus()) || "notfound".equals(group.getCloudHandleStatus())) {
								deletedGroupList.add(localGroup);
							}
						}
					}
				}
				
				// Each system call is skipped when its bucket is empty. mergeGroups also receives
				// groupUidMap, the map this method returns.
				if(!insertContactChanges.isEmpty()) {
					List<Group> groupList = ContactGroupManager.mergeGroups(context, insertContactChanges, groupMap, groupUidMap);
					if(!groupList.isEmpty()) {
						insertRecords.addAll(groupList);
					}
				}
				
				if(!updateContactChanges.isEmpty()) {
					// Updated groups join the modify list, so their sync rows are refreshed
					// together with upload results.
					List<Group> modifyGroups = ContactGroupManager.updateGroups(context, updateContactChanges, groupMap, groupUidMap);
					if(!modifyGroups.isEmpty()) {
						modifyGroupList.addAll(modifyGroups);
					}
				}
				
				if(!deleteGroupIds.isEmpty()) {
					// System group deletion runs after merges and updates.
					ContactGroupManager.deleteGroups(context, deleteGroupIds);
				}
				
				// 插入新增的分组记录
				groupSyncDao.insertGroups(insertRecords);
				
				// 更新已经新增的分组记录
				groupSyncDao.updateGroupInfo(addRecordList);
				// 更新已经修改的分组记录
				groupSyncDao.updateGroupInfo(modifyGroupList);
				// 删除已经删除的分组记录
				groupSyncDao.deleteGroups(deletedGroupList);
			}
			
			// Reached for empty input as well, but skipped if anything above threw.
			groupSyncDao.resetSyncFlags();
		}
		catch(Exception ex) {
			// The caller still gets the partial uuid map and carries on to contacts.
			ex.printStackTrace();
		}
		
		return groupUidMap;
	}
	
	/**
	 * Fixes isSubContactOper at 1.
	 */
	private Map<String, Long> applyGroupChangesDefault(Context context, GroupSyncDao groupSyncDao, Map<Long, Group> groupMap, List<Group> groupChanges, Handler handler, RequestOptions options) {
		return applyGroupChanges(context, groupSyncDao, groupMap, groupChanges, 1, handler, options);
	}
	
	/**
	 * Turns relation changes into batched group membership edits and rewrites each affected
	 * contact's cloudUid list of group ids. Example: contact 7 has cloudUid "3,4". An add relation
	 * (group uuid mapped to 9, contact 7) and a delete relation (group 3, contact 7) give
	 * addContactMap {9: [7]}, deleteContactMap {3: [7]} and modifyRelations {7: {4, 9}}. The
	 * contact's cloudUid then becomes "4,9", in map order.
	 */
	private void applyRelationChanges(Context context, ContactSyncDao contactSyncDao, Map<Long, RawContact> rawContactMap, Map<Long, Map<Long, ContactGroupLink>> subContactMap,
			List<GroupRelation> groupRelations, Map<String, Long> groupUidMap, Handler handler, RequestOptions options)
	{
		try {
			// With no relation changes, only the link-table clearing below runs.
			if(groupRelations != null && groupRelations.size() > 0) {
				// 存储关系记录的Id
				List<Long> relationIds = new ArrayList<Long>();
				// 存储需要更新到系统联系人表中的记录
				Map<Long, Map<Long, Long>> modifyRelations = new HashMap<Long, Map<Long, Long>>();
				// 存储需要增加分组关系的分组和联系人
				Map<Long, List<Long>> addContactMap = new HashMap<Long, List<Long>>();
				// 存储需要删除分组关系的分组和联系人
				Map<Long, List<Long>> deleteContactMap = new HashMap<Long, List<Long>>();
				
				for(int i = 0; i < groupRelations.size(); i++) {
					
					GroupRelation groupRelation = groupRelations.get(i);
					
					if(!TextUtils.isEmpty(groupRelation.getOperation())) {
						
						String operation = groupRelation.getOperation();
						
						// Add relations may name a group or contact created in this sync by uuid,
						// so the merged uuid map is checked before the ids sent by the server.
						if(operation.equals("add")) {
							long groupId = 0;
							long contactId = 0;
							
							// 查询对应的groupId是否在groupUidMap中存在
							if(groupUidMap.containsKey(groupRelation.getGroupUuid())) {
								// 如果GroupUuid在groupUidMap中存在则表示新增的分组
								groupId = groupUidMap.get(groupRelation.getGroupUuid());
							}
							else {
								// Not a new group, so the id in the relation is already a local
								// group id.
								groupId = groupRelation.getGroupId();
							}
							
							// 查询对应的contactId是否在groupUidMap中存在
							if(groupUidMap.containsKey(groupRelation.getContactUuid())) {
								// 如果ContactUuid在groupUidMap中存在则表示新增的联系人
								contactId = groupUidMap.get(groupRelation.getContactUuid());
							}
							else {
								// Same fallback for the contact side.
								contactId = groupRelation.getContactId();
							}
							
							// Collects contacts per group so memberships are added in one batch
							// call per group map.
							List<Long> contactIds = addContactMap.get(groupId);
							if(contactIds == null) {
								contactIds = new ArrayList<Long>();
								addContactMap.put(groupId, contactIds);
							}
							contactIds.add(contactId);
							
							RawContact rawContact = rawContactMap.get(contactId);
							// A contact's group set is seeded from its stored cloudUid the first
							// time it is touched and edited after that, so several relations for
							// one contact add up.
							Map<Long, Long> contactIdMap = modifyRelations.get(contactId);
							
							if(contactIdMap == null) {
								contactIdMap = parseMemberIds(rawContact);
								modifyRelations.put(contactId, contactIdMap);
							}
							
							// Key and value are both the group id; the map is used as a set, and
							// joinIds reads only its keys.
							contactIdMap.put(groupId, groupId);
						}
						else if(operation.equals("delete")) {
							// Delete relations use the server ids directly, with no uuid lookup.
							long groupId = groupRelation.getGroupId();
							long contactId = groupRelation.getContactId();
							
							List<Long> contactIds = deleteContactMap.get(groupId);
							if(contactIds == null) {
								contactIds = new ArrayList<Long>();
								deleteContactMap.put(groupId, contactIds);
							}
							contactIds.add(contactId);
							
							RawContact rawContact = rawContactMap.get(contactId);
							Map<Long, Long> contactIdMap = modifyRelations.get(contactId);
							
							if(contactIdMap == null) {
								contactIdMap = parseMemberIds(rawContact);
								modifyRelations.put(contactId, contactIdMap);
							}
							
							// Removing an id that is not in the set leaves the set unchanged.
							contactIdMap.remove(groupId);
						}
					}
					else {
						String cloudStatus = groupRelation.getCloudStatus();
						if(cloudStatus.equals("added")) {
							
						}
						else if(cloudStatus.equals("deleted")) {
							
						}
						else if(cloudStatus.equals("notfound")) {
							
						}
					}
					
					// For each relation, whatever its kind, the local link record id is collected
					// when the link map has an entry for its contact and group. The casts box the
					// ids to match the Long keys.
					if(subContactMap != null) {
						Map<Long, ContactGroupLink> groupLinkMap = subContactMap.get((Long)groupRelation.getContactId());
						
						if(groupLinkMap != null) {
							ContactGroupLink contactGroupLink = groupLinkMap.get((Long)groupRelation.getGroupId());
							
							if(contactGroupLink != null) {
								relationIds.add(contactGroupLink.getId());
							}
						}
					}
				}
				
				// Memberships are added before removals, and each call runs only when it has work.
				if(!addContactMap.isEmpty()) {
					ContactGroupManager.addGroupMemberships(context, addContactMap);
				}
				
				if(!deleteContactMap.isEmpty()) {
					ContactGroupManager.removeGroupMemberships(context, deleteContactMap);
				}
				
				// Rewrites cloudUid only for contacts present in rawContactMap; other touched ids
				// change memberships but get no sync-table update.
				Iterator<Long> iterator = modifyRelations.keySet().iterator();
				List<RawContact> createRawContacts = new ArrayList<RawContact>();
				
				while(iterator.hasNext()) {
					Long contactId = iterator.next();
					RawContact rawContact = rawContactMap.get(contactId);
					Map<Long, Long> contactIdMap = modifyRelations.get(contactId);
					
					if(rawContact != null) {
						// Example: set {4, 9} becomes "4,9"; an empty set becomes "".
						rawContact.setCloudUid(joinIds(contactIdMap));
						createRawContacts.add(rawContact);
					}
				}
				
				// Versions are refreshed before the group ids are written to the contact sync
				// table.
				ContactManager.updateRawContactVersions(context, createRawContacts);
				contactSyncDao.updateGroupIds(createRawContacts);
			}
			
			// The link table is cleared whenever links were passed in, even if the reply had no
			// relation changes. restoreContacts passes null, so it never clears here. An exception
			// above skips this step.
			if(subContactMap != null && subContactMap.size() > 0) {
				RelationSyncDao.clearAll(context);
			}
		}
		catch(Exception ex) {
			// Errors end relation handling silently, and the caller still sends its result
			// notification.
			ex.printStackTrace();
		}
	}
	
	// 把同步记录表中的分组数据合并到系统分组集合当中
	private void mergeGroupRecords(List<Group> dest, Map<Long, Group> src) {
		Map<Long, Group> indexedDest = indexGroupsById(dest);
		
		for(Long localId : src.keySet()) {
			Group destGroup = indexedDest.get(localId);
			Group newGroup = null;
			
			if(destGroup == null) {
				newGroup = new Group();
				// -1 is the id given to groups the system store lacks; their sync-table key is
				// carried in localId.
				newGroup.setId(-1L);
				dest.add(newGroup);
				// Keeps the index in step with dest as placeholders are added.
				indexedDest.put(localId, newGroup);
			}
			else {
				newGroup = destGroup;
			}
			
			Group srcGroup = src.get(localId);
			newGroup.setSync(srcGroup.getSync());
			newGroup.setLocalId(localId);
			newGroup.setModifyTime(srcGroup.getModifyTime());
			newGroup.setGroupId(srcGroup.getGroupId());
		}
	}
	
	/**
	 * Keys contactMap by the decimal string of the raw contact id; for example, id 42 becomes
	 * "42". Missing entries are added as new Contacts carrying only that id. Sync value, modify
	 * time (taken from cloudTime) and uuid are copied from the sync row, and the cloud state goes
	 * into the search key. The group list is always replaced with one built from the link map.
	 */
	private void mergeContactRecords(Map<String, Contact> contactMap, Map<Long, RawContact> rawContactMap, Map<Long, Map<Long, ContactGroupLink>> subContactMap,
			Map<Long, Group> groupMap, boolean isSubContactOper, Handler handler, RequestOptions options)
	{
		for(Long rawContactId : rawContactMap.keySet()) {
			// String keys must match the format produced by the system query, since it is the same
			// map.
			Contact destContact = contactMap.get(rawContactId + "");
			Contact newContact = null;
			
			RawContact srcRawContact = rawContactMap.get(rawContactId);
			if(destContact == null) {
				newContact = new Contact();
				newContact.setContactId(rawContactId + "");
				contactMap.put(newContact.getContactId(), newContact);
			}
			else {
				newContact = destContact;
			}
			
			newContact.setSync(srcRawContact.getSync());
			newContact.setModifyTime(srcRawContact.getCloudTime());
			newContact.setUuid(srcRawContact.getUuid());
			newContact.setSearchKey(srcRawContact.getCloudState());
			
			// Replaces any group list read from the system store, so the groups sent come only
			// from link records.
			List<Group> groupList = new ArrayList<Group>();
			newContact.setGroupList(groupList);
			
			// With no link map, or an empty one, the contact is sent with an empty group list.
			if(subContactMap != null && subContactMap.size() > 0) {
				Map<Long, ContactGroupLink> contactGroupMap = subContactMap.get(rawContactId);
				
				if(contactGroupMap != null) {
					Iterator<Long> iterator = contactGroupMap.keySet().iterator();
					
					while(iterator.hasNext()) {
						Long groupId = iterator.next();
						ContactGroupLink contactGroupLink = contactGroupMap.get(groupId);
						if(contactGroupLink != null) {
							// Both id and localId hold the group id from the link key.
							Group group = new Group();
							group.setId(groupId);
							group.setLocalId(groupId);
							// 添加同步状态值，用以在冲突处理时使用
							group.setSync(contactGroupLink.getSync());
							
							// When the sync table knows the group, its server group id and uuid go
							// along so the server can match it.
							if(groupMap != null) {
								Group tmpGroup = groupMap.get(group.getId());
								if(tmpGroup != null) {
									group.setGroupId(tmpGroup.getGroupId());
									group.setUuid(tmpGroup.getUuid());
								}
							}
							
							groupList.add(group);
						}
					}
				}
			}
			
		}
	}
	
	// 构造需要传给服务器端的联系人集合对象
	private Map<String, Contact> buildContactModels(Map<Long, RawContact> rawContactMap, Map<Long, Map<Long, ContactGroupLink>> subContactMap,
			Map<Long, Group> groupMap, boolean useSubContactMap, Handler handler, RequestOptions options)
	{
		// Builds request contacts from sync rows alone, with no system-store query, and takes
		// group ids from each row's comma-separated cloudUid. With a link entry for the contact, a
		// group is sent only if a link exists for it, and it takes that link's sync value. Without
		// an entry, groups are sent only when useSubContactMap is true, each with a fixed sync
		// value of 6. Example: cloudUid "3,x,5" with a link for group 5 only: "x" is not digits, 3
		// has no link, and only group 5 is sent.
		Map<String, Contact> models = new HashMap<String, Contact>();
		
		try {
			for(Long rawContactId : rawContactMap.keySet()) {
				RawContact rawContact = rawContactMap.get(rawContactId);
				Contact contact = new Contact();
				contact.setContactId(rawContactId + "");
				contact.setSync(rawContact.getSync());
				contact.setModifyTime(rawContact.getCloudTime());
				contact.setUuid(rawContact.getUuid());
				
				models.put(contact.getContactId(), contact);
				
				// A contact with an empty cloudUid is still sent, but without a group list.
				String groupIds = rawContact.getCloudUid();
				if(TextUtils.isEmpty(groupIds)) {
					continue;
				}
				
				String[] groupIdArray = groupIds.split(",");
				List<Group> groupList = contact.getGroupList();
				if(groupList == null) {
					groupList = new ArrayList<Group>();
					contact.setGroupList(groupList);
				}
				
				// Looked up per contact. The branch below depends on whether this contact has any
				// link records.
				Map<Long, ContactGroupLink> contactGroupLinkMap = subContactMap.get(rawContactId);
				if(groupIdArray == null || groupIdArray.length <= 0) {
					continue;
				}
				
				// 有关系记录时，只传递在关系记录中存在的分组
				if(contactGroupLinkMap != null) {
					for(int i = 0; i < groupIdArray.length; i++) {
						// isDigitsOnly rejects signs and spaces, so "-3" and " 3" are skipped. A
						// digit string too long for a long makes parseLong throw, and the outer
						// catch then ends the loop and returns the contacts built so far.
						if(TextUtils.isEmpty(groupIdArray[i]) || !TextUtils.isDigitsOnly(groupIdArray[i])) {
							continue;
						}
						
						long groupId = Long.parseLong(groupIdArray[i]);
						ContactGroupLink contactGroupLink = contactGroupLinkMap.get(groupId);
						if(contactGroupLink == null) {
							continue;
						}
						
						Group group = new Group();
						group.setId(groupId);
						group.setLocalId(groupId);
						// 添加同步状态值，用以在冲突处理时使用
						group.setSync(contactGroupLink.getSync());
						
						// Only the server group id is copied here, not the uuid, unlike
						// mergeContactRecords.
						if(groupMap != null) {
							Group tmpGroup = groupMap.get(group.getId());
							if(tmpGroup != null) {
								group.setGroupId(tmpGroup.getGroupId());
							}
						}
						
						groupList.add(group);
					}
				}
				else if(useSubContactMap) {
					// Used only when useSubContactMap is true; syncInRegularCheck passes false.
					for(int i = 0; i < groupIdArray.length; i++) {
						if(TextUtils.isEmpty(groupIdArray[i]) || !TextUtils.isDigitsOnly(groupIdArray[i])) {
							continue;
						}
						
						long groupId = Long.parseLong(groupIdArray[i]);
						
						Group group = new Group();
						group.setId(groupId);
						group.setLocalId(groupId);
						// 添加同步状态值，用以在冲突处理时使用
						group.setSync(6);
						
						if(groupMap != null) {
							Group tmpGroup = groupMap.get(group.getId());
							if(tmpGroup != null) {
								group.setGroupId(tmpGroup.getGroupId());
							}
						}
						
						groupList.add(group);
					}
				}
			}
			
		}
		catch(Exception ex) {
			// Returns the contacts built before the failure.
			ex.printStackTrace();
		}
		
		return models;
	}
	
	/**
	 * Parses cloudUid into a map used as a set of group ids, skipping empty and non-digit parts.
	 * Example: "3,,4,a,3" gives {3, 4}; duplicates collapse. An empty cloudUid gives an empty map.
	 */
	private Map<Long, Long> parseMemberIds(RawContact rawContact) {
		Map<Long, Long> map = new HashMap<Long, Long>();
		
		String groupIds = rawContact.getCloudUid();
		if(TextUtils.isEmpty(groupIds)) {
			return map;
		}
		
		String[] ids = groupIds.split(",");
		for(String id : ids) {
			if(TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
				continue;
			}
			
			map.put(Long.parseLong(id), Long.parseLong(id));
		}
		
		return map;
	}
	
	/**
	 * Maps each group by getId(). A later group with the same id replaces an earlier one, and a
	 * null or empty list gives an empty map.
	 */
	private Map<Long, Group> indexGroupsById(List<Group> src) {
		Map<Long, Group> map = new HashMap<Long, Group>();
		
		if(src == null || src.size() <= 0) {
			return map;
		}
		
		try {
			for(int i = 0; i < src.size(); i++) {
				Group group = src.get(i);
				// Placeholders appended by mergeGroupRecords all share id -1, so indexing such a
				// list again would keep only one of them.
				map.put(group.getId(), group);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return map;
	}

	/**
	 * Joins the map's keys with commas and trims the trailing comma. Keys 4 and 9 give "4,9" in
	 * map iteration order; a null or empty map gives "".
	 */
	private String joinIds(Map<Long, Long> members) {
		String ret = "";
		StringBuilder builder = new StringBuilder();
		
		if(members != null && members.size() > 0) {
			for(Long id : members.keySet()) {
				builder.append(id).append(",");
			}
			
			ret = builder.toString();
			if(ret.endsWith(",")) {
				ret = ret.substring(0, ret.length() - 1);
			}
		}
		
		return ret;
	}
	
	/**
	 * Full-table upload. It seeds the local sync tables, loads every contact row, group row and
	 * link, and runs doSync. A null context returns null without any callback. operateType is 0
	 * from syncContactsQuick and 1 from syncContactsFull. No network check runs here.
	 */
	private ContactSyncResponse syncAll(Context context, String appKey, String accessToken, String accountId, int operateType, Handler handler, RequestOptions options) throws ContactException
	{
		if(context == null) {
			return null;
		}
		
		HandlerUtil.notifyProgress(handler, 
				69635, 
				10, 
				73730);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		// The two seed calls run before the sync tables are read below, so whatever they write is
		// part of this upload.
		InitialSync is = InitialSync.getInstance();
		is.seedLocalContacts(context);
		is.seedLocalGroups(context);
		
		HandlerUtil.notifyProgress(handler, 
				69635, 
				20, 
				73730);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		ContactSyncDao contactSyncDao = new ContactSyncDao(context);
		// 获取同步表中的所有联系人记录
		Map<Long, RawContact> rawContactMap = contactSyncDao.getAllRecords();
		
		// 从同步数据库中获取所有的分组列表
		GroupSyncDao groupSyncDao = new GroupSyncDao(context);
		// All groups, not just unsynced ones, so the request covers the whole group table.
		Map<Long, Group> groupMap = groupSyncDao.getAllGroups();
		
		// 获取所有的关系链列表
		Map<Long, Map<Long, ContactGroupLink>> contactGroupLinkInfo = RelationSyncDao.loadAllRelations(context, true);
		
		// Checkpoint after the local reads and before the system-store queries inside doSync.
		HandlerUtil.notifyProgress(handler, 69635, 30, 73730);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		// syncAll passes isSubContactOper NON_REAL_TIME_SYNC, so in the apply steps "add"
		// operations and "added" cloud statuses from the server are applied as well.
		return doSync(context, appKey, accessToken, accountId, NON_REAL_TIME_SYNC, operateType, rawContactMap, groupMap, contactGroupLinkInfo, NON_REAL_TIME_SYNC, handler, options);
	}

	/**
	 * 从服务器上获取通讯录的摘要信息
	 */
	public SummaryResponse fetchAddressBookSummary(Context context, String appKey, String accessToken, String accountId, long versionNum,
			String versionTime, Handler handler, RequestOptions options)
	{
		// Any failure in the GET or in the JSON parse is printed and leaves null as the result.
		SummaryResponse response = null;
		
		try {
			// Query parameters; tag is always "1", and versionNum is sent as its decimal string.
			Map<String, String> map = new HashMap<String, String>();
			map.put("appKey", appKey);
			map.put("accessToken", accessToken);
			map.put("accountName", accountId);
			map.put("tag", "1");
			map.put("versionNo", versionNum + "");
			map.put("versionTime", versionTime);
			
			// The reply is parsed as JSON, unlike the sync calls, which return XML.
			String json = HttpUtil.getWithParams(SYNC_SUMMARY_API_URL, map, "UTF-8", handler, options);
			response = ResponseParser.parseJson(json);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Runs the ContactSyncer contact pass and then its group pass; syncContacts calls this before
	 * uploading pending records.
	 */
	public void prepareLocalStores(Context context) {
		ContactSyncer syncer = ContactSyncer.getInstance();
		syncer.syncAll(context);
		syncer.syncGroups(context);
	}
	
	/**
	 * operateType is passed on as the taskId argument of backupPendingContactsInRealTime.
	 */
	public boolean syncContacts(Context context, String appKey, String accessToken, String accountId, int operateType, Handler handler, RequestOptions options) {
		prepareLocalStores(context);
		return backupPendingContactsInRealTime(context, appKey, accessToken, accountId, operateType, handler, options);
	}
	
	/**
	 * Cancellation and a ContactException from syncAll propagate to the caller, since there is no
	 * try here.
	 */
	public boolean syncContactsQuick(Context context, String appKey, String accessToken, String accountId, Handler handler, RequestOptions options) throws ContactException {
		
		ContactSyncResponse response = syncAll(context, appKey, accessToken, accountId, 0, handler, options);
		
		// Only result code 0 returns true; a 10801 reply has its changes applied by doSync but
		// returns false here.
		if(response != null && 0 == response.getResultCode()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 实时把用户修改的数据备份到云通讯录上
	 */
	public boolean backupContactsInRealTime(Context context, String appKey, String accessToken, String accountName,
			List<Long> contactIds, List<Long> groupIds, int taskId, Handler handler, RequestOptions options) {
		
		// With both lists null, it returns false at once and sends no callback; a single null list
		// is treated as empty.
		if(contactIds == null && groupIds == null) {
			return false;
		}
		
		boolean result = false;
		try {
			if(contactIds == null) {
				contactIds = new ArrayList<Long>();
			}
			
			if(groupIds == null) {
				groupIds = new ArrayList<Long>();
			}
			
			// From here on, cancellation and the offline exception are thrown inside the try, so
			// they end up in the catch below and the method returns false instead of propagating.
			HandlerUtil.notifyProgress(handler, 
					69635, 
					10, 
					73730);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// Local sync rows for the given ids are refreshed before anything is read back.
			ContactSyncer contactSyncer = ContactSyncer.getInstance();
			// 更新本地的联系人同步数据
			contactSyncer.syncContacts(context, contactIds);
			// 更新本地的分组同步数据
			contactSyncer.syncGroupsFor(context, groupIds);
			
			// The network check comes after the local refresh, so the sync tables are updated even
			// when offline.
			if(!HttpUtil.isNetworkAvailable(context)) {
				throw new ContactException(131074);
			}
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					20, 
					73730);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// The caller's lists are reused: groupIds gains the linked group ids, and both lists
			// are cleared and refilled below, so callers see them changed.
			ContactSyncDao contactSyncDao = new ContactSyncDao(context);
			// 根据contactIds从数据库中获取联系人列表
			Map<Long, RawContact> rawContactMap = contactSyncDao.getRecordsByRawContactIds(contactIds);
			
			// 获取所有的关系链列表
			Map<Long, Map<Long, ContactGroupLink>> contactGroupLinkInfo = RelationSyncDao.loadAllRelations(context, true);
			
			// 把关系链中的分组也纳入同步
			groupIds.addAll(collectSubContactIds(contactGroupLinkInfo));
			
			GroupSyncDao groupSyncDao = new GroupSyncDao(context);
			// Group rows are fetched for the requested ids plus every group that appears in a
			// link.
			Map<Long, Group> groupMap = groupSyncDao.getGroupsByGroupIds(groupIds);
			
			// Only ids that have a sync row are used to query the system store.
			contactIds.clear();
			if(rawContactMap != null && rawContactMap.size() > 0) {
				Iterator<Long> iterator = rawContactMap.keySet().iterator();
				while(iterator.hasNext()) {
					Long id = iterator.next();
					contactIds.add(id);
				}
			}
			
			// 根据contactIds从系统联系人集合中查询相应的联系人
			Map<String, Contact> contactMap = ContactManager.queryContactMapByIds(context, contactIds);
			
			groupIds.clear();
			if(groupMap != null && groupMap.size() > 0) {
				Iterator<Long> iterator = groupMap.keySet().iterator();
				while(iterator.hasNext()) {
					Long id = iterator.next();
					groupIds.add(id);
				}
			}
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					30, 
					73730);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// 根据groupIds从系统分组中查询相应的分组
			List<Group> groupList = ContactGroupManager.getGroupsByIds(context, groupIds);
			
			// 合并最新修改的联系人数据到联系人Map集合中
			if(contactMap != null) {
				// Overlays the sync rows and their link-based groups on the system contacts before
				// the request is built.
				mergeContactRecords(contactMap, rawContactMap, contactGroupLinkInfo, groupMap, false, handler, options);
			}
			
			// 合并最新修改的分组数据到分组集合中
			if(groupList != null) {
				mergeGroupRecords(groupList, groupMap);
			}
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					40, 
					73734);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// 合并同步的联系人数据
			String requestXml = RequestXmlBuilder.buildRequestXml(
					context, 
					accountName, 
					taskId, 
					NON_REAL_TIME_SYNC, 
					1, 
					new ArrayList<Contact>(contactMap.values()), 
					groupList, 
					0, 
					false);
			
			LogUtil.i("info", "backupContactInRealTime：上传的XML参数：\n" + requestXml);
		
			HandlerUtil.notifyProgress(handler, 
					69635, 
					50, 
					73731);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
		
			// A fresh header holder for this post.
			CompressionHeaders responseHeaders = new CompressionHeaders();
			String responseXml = HttpUtil.postCompressedXml(SYNC_API_URL, requestXml, appKey, accessToken, responseHeaders.getResponseHeaders(), handler, options);
			
			LogUtil.i("info", "返回的XML参数：\n" + responseXml);
		
			HandlerUtil.notifyProgress(handler, 
					69635, 
					60, 
					73732);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			ContactSyncResponse response = null;
			
			response = ResponseParser.parseXml(responseXml);
		
			// Both codes let the changes be applied, but the boolean result is true only for 0.
			if(response != null && (response.getResultCode() == 0 || 10801 == response.getResultCode())) {
				result = (response.getResultCode() == 0);
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 把同步返回的分组变更结果应用到数据库和同步记录表里面
				Map<String, Long> groupUidMap = applyGroupChangesDefault(context, groupSyncDao, groupMap, response.getGroupChanges(), handler, options);
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 把同步返回的联系人变更结果应用到数据库和同步记录表里面
				Map<String, Long> contactUidMap = applyContactChangesDefault(context, contactSyncDao, rawContactMap, response.getContactChanges(), handler, options);
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// Same merge of uuid maps as in doSync, so relations can resolve new groups and
				// new contacts.
				groupUidMap.putAll(contactUidMap);
				
				// 应用关系链变更到系统联系人和联系人状态表
				applyRelationChanges(context, contactSyncDao, rawContactMap, contactGroupLinkInfo, response.getRelationChanges(), groupUidMap, handler, options);
			}
			else {
				result = false;
			}
			
			// Sent after a usable or rejected reply, but not after a cancel or exception, which go
			// to the catch.
			HandlerUtil.notifyResult(handler, 69640, 100, response);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Differs from syncContactsQuick only in operateType, 1 instead of 0, and returns the whole
	 * response.
	 */
	public ContactSyncResponse syncContactsFull(Context context, String appKey, String accessToken, String accountId, Handler handler, RequestOptions options) throws ContactException {
		return syncAll(context, appKey, accessToken, accountId, 1, handler, options);
	}
	
	/**
	 * Uploads only unsynced contact rows, plus groups that are unsynced or linked. Unlike
	 * backupContactsInRealTime, it refreshes nothing locally first, and it checks the network
	 * before reading the tables. Cancellation and the offline exception are caught below, giving
	 * false.
	 */
	public boolean backupPendingContactsInRealTime(Context context, String appKey, String accessToken, String accountName, int taskId, Handler handler, RequestOptions options) {
		boolean result = false;
		try {
			List<Long> contactIds = new ArrayList<Long>();
			List<Long> groupIds = new ArrayList<Long>();
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					10, 
					73730);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// Offline use throws ContactException, which the catch at the end turns into a printed
			// error and a false result.
			if(!HttpUtil.isNetworkAvailable(context)) {
				throw new ContactException(131074);
			}
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					20, 
					73730);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			ContactSyncDao contactSyncDao = new ContactSyncDao(context);
			// 获取同步表中的联系人记录
			Map<Long, RawContact> rawContactMap = contactSyncDao.getUnsyncedRecords();
			// 获取所有的关系链列表
			Map<Long, Map<Long, ContactGroupLink>> contactGroupLinkInfo = RelationSyncDao.loadAllRelations(context, true);
			
			// 把关系链中的分组也纳入同步
			groupIds.addAll(collectSubContactIds(contactGroupLinkInfo));
			
			GroupSyncDao groupSyncDao = new GroupSyncDao(context);
			// 从同步数据库中获取分组列表
			Map<Long, Group> groupMap = groupSyncDao.getUnsyncedOrByGroupIds(groupIds);
			
			// Rebuilt from the unsynced rows so the system query reads only those contacts.
			contactIds.clear();
			if(rawContactMap != null && rawContactMap.size() > 0) {
				Iterator<Long> iterator = rawContactMap.keySet().iterator();
				while(iterator.hasNext()) {
					Long id = iterator.next();
					contactIds.add(id);
				}
			}
			
			// 根据contactIds从系统联系人集合中查询相应的联系人
			Map<String, Contact> contactMap = ContactManager.queryContactMapByIds(context, contactIds);
			
			groupIds.clear();
			if(groupMap != null && groupMap.size() > 0) {
				Iterator<Long> iterator = groupMap.keySet().iterator();
				while(iterator.hasNext()) {
					Long id = iterator.next();
					groupIds.add(id);
				}
			}
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					30, 
					73730);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// Contacts are merged before the system groups are queried, but both merges finish
			// before the request is built.
			if(contactMap != null) {
				mergeContactRecords(contactMap, rawContactMap, contactGroupLinkInfo, groupMap, false, handler, options);
			}
			
			// 根据groupIds从系统分组中查询相应的分组
			List<Group> groupList = ContactGroupManager.getGroupsByIds(context, groupIds);
			
			if(groupList != null) {
				mergeGroupRecords(groupList, groupMap);
			}
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					40, 
					73734);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// 合并同步的联系人数据
			String requestXml = RequestXmlBuilder.buildRequestXml(context, accountName, taskId, NON_REAL_TIME_SYNC, 1, new ArrayList<Contact>(contactMap.values()), groupList, 0, false);
			
			LogUtil.i("info", "backupPendingContactInRealTime：上传的XML参数：\n" + requestXml);
		
			HandlerUtil.notifyProgress(handler, 
					69635, 
					50, 
					73731);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
		
			CompressionHeaders responseHeaders = new CompressionHeaders();
			// Same endpoint and header source as doSync.
			String responseXml = HttpUtil.postCompressedXml(SYNC_API_URL, requestXml, appKey, accessToken, responseHeaders.getRequestHeaders(), handler, options);
			
			LogUtil.i("info", "返回的XML参数：\n" + responseXml);
		
			HandlerUtil.notifyProgress(handler, 69635, 60, 73732);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			ContactSyncResponse response = null;
			
			response = ResponseParser.parseXml(responseXml);
		
			// Only result code 0 yields true; 10801 still applies changes.
			if(response != null && (response.getResultCode() == 0 || 10801 == response.getResultCode())) {
				result = (response.getResultCode() == 0);
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 把同步返回的分组变更结果应用到数据库和同步记录表里面
				Map<String, Long> groupUidMap = applyGroupChangesDefault(context, groupSyncDao, groupMap, response.getGroupChanges(), handler, options);
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 把同步返回的联系人变更结果应用到数据库和同步记录表里面
				Map<String, Long> contactUidMap = applyContactChangesDefault(context, contactSyncDao, rawContactMap, response.getContactChanges(), handler, options);
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				groupUidMap.putAll(contactUidMap);
				
				// 应用关系链变更到系统联系人和联系人状态表
				applyRelationChanges(context, contactSyncDao, rawContactMap, contactGroupLinkInfo, response.getRelationChanges(), groupUidMap, handler, options);
			}
			else {
				result = false;
			}
			
			HandlerUtil.notifyResult(handler, 69640, 100, response);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Like syncAll, but it checks the network after seeding and before reading the tables, and it
	 * passes operateType 2 through doSyncDefault. Cancellation and ContactException propagate to
	 * the caller.
	 */
	public ContactSyncResponse syncContactsForced(Context context, String appKey, String accessToken, String accountId, Handler handler, RequestOptions options) throws ContactException {
		if(context == null) {
			return null;
		}
		
		HandlerUtil.notifyProgress(handler, 
				69635, 
				10, 
				73730);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		InitialSync is = InitialSync.getInstance();
		is.seedLocalContacts(context);
		is.seedLocalGroups(context);
		
		// Seeding has already run, so local tables are refreshed even when this check then fails.
		if(!HttpUtil.isNetworkAvailable(context)) {
			throw new ContactException(131074);
		}
		
		HandlerUtil.notifyProgress(handler, 
				69635, 
				20, 
				73730);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		ContactSyncDao contactSyncDao = new ContactSyncDao(context);
		// 获取同步表中的所有联系人记录
		Map<Long, RawContact> rawContactMap = contactSyncDao.getAllRecords();
		GroupSyncDao groupSyncDao = new GroupSyncDao(context);
		// 从同步数据库中获取所有的分组列表
		Map<Long, Group> groupMap = groupSyncDao.getAllGroups();
		// 获取所有的关系链列表
		Map<Long, Map<Long, ContactGroupLink>> contactGroupLinkInfo = RelationSyncDao.loadAllRelations(context, true);
		
		HandlerUtil.notifyProgress(handler, 
				69635, 
				30, 
				73730);
		if(options != null && options.cancelled) {
			HandlerUtil.notifyStatus(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		// taskId is NON_REAL_TIME_SYNC and operateType is 2.
		return doSyncDefault(context, appKey, accessToken, accountId, NON_REAL_TIME_SYNC, 2, rawContactMap, groupMap, contactGroupLinkInfo, handler, options);
	}
	
	/**
	 * Periodic upload. It refreshes local state through SyncManager, loads unsynced contacts and
	 * groups, and builds the request contacts from sync rows alone, without reading system
	 * contacts. Contacts with no link records are therefore sent without groups. Cancellation and
	 * failures are caught, giving false.
	 */
	public boolean syncInRegularCheck(Context context, String appKey, String accessToken, String accountName, int taskId, Handler handler, RequestOptions options) {
		boolean result = false;
		try {
			HandlerUtil.notifyProgress(handler, 
					69635, 
					10, 
					73730);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// Contacts are refreshed before groups, so the reads below see both passes.
			SyncManager syncManager = SyncManager.getInstance();
			syncManager.syncContacts(context);
			syncManager.syncGroups(context);
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					20, 
					73730);
			
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			ContactSyncDao contactSyncDao = new ContactSyncDao(context);
			// 获取同步表中的联系人记录
			Map<Long, RawContact> rawContactMap = contactSyncDao.getUnsyncedRecords();
			// 获取所有的关系链列表
			Map<Long, Map<Long, ContactGroupLink>> contactGroupLinkInfo = RelationSyncDao.loadAllRelations(context, true);
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					30, 
					73730);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			GroupSyncDao groupSyncDao = new GroupSyncDao(context);
			// 从同步数据库中获取分组列表
			Map<Long, Group> groupMap = groupSyncDao.getUnsyncedGroups();
			
			// false means groups listed in cloudUid are sent only when link records back them.
			Map<String, Contact> contactMap = buildContactModels(rawContactMap, contactGroupLinkInfo, groupMap, false, handler, options);
			
			List<Long> groupIds = new ArrayList<Long>();
			
			// Only unsynced groups are looked up in the system store and merged.
			if(groupMap != null) {
				Iterator<Long> iterator = groupMap.keySet().iterator();
				while(iterator.hasNext()) {
					Long groupId = iterator.next();
					groupIds.add(groupId);
				}
			}
			
			// 根据分组ID查询系统分组并合并同步记录
			List<Group> groupList = ContactGroupManager.getGroupsByIds(context, groupIds);
			if(groupList != null) {
				mergeGroupRecords(groupList, groupMap);
			}
			
			HandlerUtil.notifyProgress(handler, 
					69635, 
					40, 
					73734);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// 合并同步的联系人数据
			String requestXml = RequestXmlBuilder.buildRequestXml(context, accountName, taskId, 0, 0, new ArrayList<Contact>(contactMap.values()), groupList, 0, true);
			
			// The XML is built with a final true argument, which the other upload paths set to
			// false.
			LogUtil.i("info", "syncInRegularCheck：上传的XML参数：\n" + requestXml);
		
			HandlerUtil.notifyProgress(handler, 
					69635, 
					50, 
					73731);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
		
			CompressionHeaders responseHeaders = new CompressionHeaders();
			String responseXml = HttpUtil.postCompressedXml(SYNC_API_URL, requestXml, appKey, accessToken, responseHeaders.getRequestHeaders(), handler, options);
			
			LogUtil.i("info", "返回的XML参数：\n" + responseXml);
		
			HandlerUtil.notifyProgress(handler, 
					69635, 
					60, 
					73732);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			ContactSyncResponse response = null;
			
			response = ResponseParser.parseXml(responseXml);
		
			// Logs the parsed response object's string form after the raw XML.
			LogUtil.i("info", "返回的XML参数：\n" + response);
			
			if(response != null && (response.getResultCode() == 0 || 10801 == response.getResultCode())) {
				// As elsewhere, only 0 gives true.
				result = (response.getResultCode() == 0);
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 把同步返回的分组变更结果应用到数据库和同步记录表里面
				Map<String, Long> groupUidMap = applyGroupChangesDefault(context, groupSyncDao, groupMap, response.getGroupChanges(), handler, options);
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 把同步返回的联系人变更结果应用到数据库和同步记录表里面
				Map<String, Long> contactUidMap = applyContactChangesDefault(context, contactSyncDao, rawContactMap, response.getContactChanges(), handler, options);
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				groupUidMap.putAll(contactUidMap);
				
				// 应用关系链变更到系统联系人和联系人状态表
				applyRelationChanges(context, contactSyncDao, rawContactMap, contactGroupLinkInfo, response.getRelationChanges(), groupUidMap, handler, options);
			}
			else {
				result = false;
			}
			
			HandlerUtil.notifyResult(handler, 69640, 100, response);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Downloads the cloud address book and replaces local data with it. The request carries no
	 * local contacts or groups. On result code 0 or 10801, all system groups and contacts are
	 * deleted, both sync tables are emptied, and the reply is applied into empty maps. Returns
	 * true only for 0; failures and cancellation are caught and give false.
	 */
	public Boolean restoreContacts(Context context, String appKey, String accessToken, String accountName, Handler handler, RequestOptions options) {
		boolean result = false;
		try {
			String requestXml = null;
			String responseXml = null;
			CompressionHeaders responseHeaders = null;
			
			// Start time, used later to log how long the restore took.
			long time1 = System.currentTimeMillis();
			LogUtil.e("info", "开始恢复联系人的时间：" + time1);
			
			HandlerUtil.notifyProgress(handler, 69635, 40, 73734);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			// 构造不带本地数据的请求
			requestXml = RequestXmlBuilder.buildRequestXml(context, accountName, 0, 0, 0, null, null, 0, false);
			
			LogUtil.i("info", "上传的XML参数：\n" + requestXml);
		
			HandlerUtil.notifyProgress(handler, 69635, 50, 77826);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			responseHeaders = new CompressionHeaders();
			responseXml = HttpUtil.postCompressedXml(SYNC_API_URL, requestXml, appKey, accessToken, responseHeaders.getResponseHeaders(), handler, options);
		
			HandlerUtil.notifyProgress(handler, 
					69635, 
					60, 
					73732);
			if(options != null && options.cancelled) {
				HandlerUtil.notifyStatus(handler, 69638);
				throw new CancellationException("User cancel the operation!");
			}
			
			ContactSyncResponse response = null;
			
			response = ResponseParser.parseXml(responseXml);
		
			// Local data is wiped only after a usable reply, so a failed or rejected request
			// leaves the device untouched.
			if(response != null && (response.getResultCode() == 0 || 10801 == response.getResultCode())) {
				HandlerUtil.notifyProgress(handler, 
						69635, 
						80, 
						73730);
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 删除本地的分组和联系人
				ContactGroupManager.deleteAllGroups(context);
				// Groups are removed before contacts, and the sync tables are emptied next, so the
				// apply steps start from nothing.
				ContactManager.deleteRawContacts(context, false);
				
				// 清空本地的同步记录表
				GroupSyncDao groupSyncDao = new GroupSyncDao(context);
				groupSyncDao.deleteAll();
				
				ContactSyncDao contactSyncDao = new ContactSyncDao(context);
				contactSyncDao.deleteAll();
				
				// With empty maps and no system groups or contacts left, every server update
				// targets an absent id and becomes an insert.
				Map<Long, RawContact> rawContactMap = new HashMap<Long, RawContact>();
				Map<Long, Group> groupMap = new HashMap<Long, Group>();
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 把同步的分组数据写入系统还原到客户端
				Map<String, Long> groupUidMap = applyGroupChangesDefault(context, groupSyncDao, groupMap, response.getGroupChanges(), handler, options);
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				// 把同步的联系人数据写入系统还原到客户端
				Map<String, Long> contactUidMap = applyContactChangesDefault(context, contactSyncDao, rawContactMap, response.getContactChanges(), handler, options);
				
				if(options != null && options.cancelled) {
					HandlerUtil.notifyStatus(handler, 69638);
					throw new CancellationException("User cancel the operation!");
				}
				
				groupUidMap.putAll(contactUidMap);
				
				// 把同步的关系数据写入系统还原到客户端
				applyRelationChanges(context, contactSyncDao, rawContactMap, null, response.getRelationChanges(), groupUidMap, handler, options);
			}
			
			// 10801 replies are applied above but still give false.
			if(response != null && response.getResultCode() == 0) {
				result = true;
			}
			else {
				result = false;
			}
			
			// Elapsed milliseconds are logged from the start time taken before the request.
			long time2 = System.currentTimeMillis();
			LogUtil.e("info", "结束恢复联系人的时间：" + time2 + ",耗费的时间：" + (time2 - time1));
			
			// Sent even for a rejected reply, after the timing log.
			HandlerUtil.notifyResult(handler, 69640, 100, response);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
}
