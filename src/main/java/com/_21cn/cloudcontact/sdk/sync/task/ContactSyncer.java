/*
 * Reconciles the local sync records for contacts and contact groups with the rows read through
 * ContactManager and ContactGroupManager, which the code calls remote. Each public entry point
 * loads local records and the matching remote rows and merges their ids. It then runs a diff that
 * sorts records into insert, update and delete lists, which the SyncBase appliers write back.
 * Contact syncs add a second pass over group membership: the comma-separated group ids stored in
 * each record's cloudUid are compared with the contact's current group list, and the differing
 * links go to the relation table. Finally cloudUid is rewritten, so the next pass sees those links
 * as matching.
 */
package com._21cn.cloudcontact.sdk.sync.task;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.db.ContactSyncDao;
import com._21cn.cloudcontact.sdk.db.GroupSyncDao;
import com._21cn.cloudcontact.sdk.db.RelationSyncDao;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactGroupLink;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.model.RawContact;
import com._21cn.cloudcontact.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ContactSyncer extends SyncBase {
    /**
     * Lazily created shared instance; neither this class nor SyncBase declares other fields, so
     * each sync call works only on its arguments and the stores it opens.
     */
    private static ContactSyncer instance;

    private ContactSyncer(){

    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ContactSyncer getInstance(){
        if(instance == null){
            instance = new ContactSyncer();
        }
        return instance;
    }

    /**
     * Sorts each id in rawContactIds by comparing the remote contact with the local sync record,
     * changing the local records in place before adding them to a list. The returned outer list
     * always has exactly three entries, in the order insert, update, delete, and callers read them
     * by index. An id found in neither map, or a case that matches no branch, adds nothing. The
     * context parameter is not read.
     */
    private List<List<RawContact>> diffContacts(Context context, List<Long> rawContactIds, Map<Long, Contact> remoteMap, Map<Long, RawContact> localMap){
        List<RawContact> insert = new ArrayList<>();
        List<RawContact> delete = new ArrayList<>();
        List<RawContact> upsert = new ArrayList<>();
        if(rawContactIds.size()>0){
            for(int i=0; i<rawContactIds.size(); i++){
                Long tmpId = rawContactIds.get(i);
                Contact tmpRemoteContact = remoteMap.get(tmpId);
                RawContact localContact = localMap.get(tmpId);
                // An id with no remote row and no local record is skipped; the checks below only
                // decide how to retire an existing local record.
                if(tmpRemoteContact == null){
                    //远程联系人已不存在
                    if(localContact!=null){
                        if(!TextUtils.isEmpty(localContact.getUuid())){
                            //云端曾经创建过
                            localContact.setSync(4);
                            upsert.add(localContact);
                        }else{
                            //云端还没有创建
                            delete.add(localContact);
                        }
                    }
                }else{
                    // Missing records and records with sync 0 or 5 go to the version comparison in
                    // the else branch. Every other state enters here, but only 2 and 3 are acted
                    // on, so a record in any other state (for example 4) is left untouched this
                    // pass.
                    if(localContact!=null && 5 != localContact.getSync() && localContact.getSync() != 0){
                        if(2 == localContact.getSync() || 3 == localContact.getSync() ){
                            if(tmpRemoteContact.getDelete() == 0){
                                //远程联系人未被删除，更新版本号即可
                                localContact.setVersion(tmpRemoteContact.getVersion());
                                upsert.add(localContact);
                            }else{
                                //远程联系人已删除，需要更新同步状态
                                if(!TextUtils.isEmpty(localContact.getUuid())){
                                    localContact.setSync(4);
                                    localContact.setVersion(tmpRemoteContact.getVersion());
                                    upsert.add(localContact);
                                }else{
                                    // No uuid but a cloudState: records created by this class get
                                    // a random cloudState, so they are kept and set to 4 instead
                                    // of being deleted.
                                    if(!TextUtils.isEmpty(localContact.getCloudState())){
                                        localContact.setSync(4);
                                        localContact.setVersion(tmpRemoteContact.getVersion());
                                        upsert.add(localContact);
                                    }else{
                                        //直接删除本地无uuid的联系人
                                        delete.add(localContact);
                                    }
                                }
                            }
                        }
                    }else{
                        if(localContact!=null){
                            // Only a strictly newer remote version changes anything; an equal or
                            // older version leaves the record as it is. Example: local sync 0,
                            // version 5, uuid set; remote version 7, delete 0 gives sync 3,
                            // version 7, and the record goes to the update list.
                            if(tmpRemoteContact.getVersion() > localContact.getVersion()){
                                if(!TextUtils.isEmpty(localContact.getUuid())){
                                    //云端有创建，根据远程删除状态更新同步状态
                                    if(tmpRemoteContact.getDelete() == 0){
                                        // Sync is 3 while the remote row is live and 4 once it is
                                        // flagged deleted, and the remote version is copied in
                                        // both cases.
                                        localContact.setSync(3);
                                    }else{
                                        localContact.setSync(4);
                                    }
                                    localContact.setVersion(tmpRemoteContact.getVersion());
                                    upsert.add(localContact);
                                }else{
                                    //云端没有创建，如果未删除，设置同步状态，否则直接删除
                                    if(tmpRemoteContact.getDelete() == 0){
                                        localContact.setSync(3);
                                        localContact.setVersion(tmpRemoteContact.getVersion());
                                        upsert.add(localContact);
                                    }else{
                                        delete.add(localContact);
                                    }
                                }

                            }
                        }else if(tmpRemoteContact.getDelete() == 0){
                            //本地没有记录，作为新联系人加入
                            RawContact newContact = new RawContact();
                            // A new record takes the id and remote version and starts at sync 2. A
                            // remote row that is already flagged deleted is never recorded,
                            // because of the delete check above.
                            newContact.setRawContactId(tmpId);
                            newContact.setVersion(tmpRemoteContact.getVersion());
                            newContact.setSync(2);
                            // This random cloudState is what later lets the state-2/3 deleted
                            // branch above keep the record even though it has no uuid.
                            newContact.setCloudState(UUID.randomUUID().toString());
                            insert.add(newContact);
                        }
                    }
                }
            }
        }
        //依次为：新增、更新、删除
        List<List<RawContact>> resultList = new ArrayList<>();
        resultList.add(insert);
        resultList.add(upsert);
        resultList.add(delete);
        return resultList;
    }

    /**
     * Handles only remote contacts that have a local record. For each, it compares the group ids
     * in the current group list with those stored in the record's cloudUid and emits one link per
     * difference. When it completes it returns [insert, update]. When remoteContacts is null, or
     * any step throws (for example a non-numeric contact id or cloudUid entry), the outer list
     * comes back empty. localRelations is read as raw contact id, then group id, then the existing
     * link.
     */
    private List<List<ContactGroupLink>> diffGroupLinks(List<Contact> remoteContacts, Map<Long, RawContact> localMap, Map<Long, Map<Long, ContactGroupLink>> localRelations){
        List<List<ContactGroupLink>> resultList = new ArrayList<>();
        if(remoteContacts!=null){
            try {
                // localRawContactIds and localConfIdMap are filled from the contact's current
                // group list, while remoteConfIds and remoteConfIdMap are filled from the stored
                // cloudUid. The lists keep order for iteration, and the maps give the membership
                // tests.
                List<Long> localRawContactIds = new ArrayList<>();
                Map<Long, Long> localConfIdMap = new HashMap<>();
                List<Long> remoteConfIds = new ArrayList<>();
                Map<Long, String> remoteConfIdMap = new HashMap<>();
                List<ContactGroupLink> insertData = new ArrayList<>();
                List<ContactGroupLink> updateData = new ArrayList<>();
                // Tells whether the current candidate went to updateData; it is reset after every
                // candidate so one decision never carries into the next.
                boolean containGroup = false;
                for(int i=0; i<remoteContacts.size(); i++){
                    // These scratch collections are shared across contacts, so they must be
                    // cleared first, or ids from the previous contact would be compared as well.
                    localRawContactIds.clear();
                    localConfIdMap.clear();
                    remoteConfIds.clear();
                    remoteConfIdMap.clear();
                    Contact tmpRemoteContact = remoteContacts.get(i);
                    // A non-numeric contact id throws here and aborts the whole diff through the
                    // catch below.
                    Long tmpContactId = Long.parseLong(tmpRemoteContact.getContactId());
                    RawContact tmpLocalContact = localMap.get(tmpContactId);
                    // Contacts without a local record get no links. The callers first add the
                    // records they just inserted to localMap, so new contacts are linked in the
                    // same pass.
                    if(tmpLocalContact!=null){
                        List<Group> tmpList = tmpRemoteContact.getGroupList();
                        if(tmpList!=null && tmpList.size()>0){
                            for(int j=0; j<tmpList.size(); j++){
                                Long tmpConfId = tmpList.get(j).getId();
                                localConfIdMap.put(tmpConfId, tmpConfId);
                                localRawContactIds.add(tmpConfId);
                            }

                        }
                        String cloudUidStr = tmpLocalContact.getCloudUid();
                        if(cloudUidStr!=null){
                            // split keeps inner empty entries such as the middle of "3,,8", which
                            // the isEmpty check skips; trailing empty entries are dropped by split
                            // itself.
                            String[] cloudUid = cloudUidStr.split(",");

                            for(String id : cloudUid){
                                if(!TextUtils.isEmpty(id)){
                                    remoteConfIdMap.put(Long.parseLong(id), id);
                                    remoteConfIds.add(Long.parseLong(id));
                                }
                            }
                        }
                        //找出远程多出来的联系人组
                        if(localRawContactIds.size()>0){
                            for(Long tmpId : localRawContactIds){
                                // Example: group list {10, 11} and cloudUid "11,12" give a sync-2
                                // link for 10 in this loop and a sync-4 link for 12 in the next,
                                // while 11 needs nothing.
                                if(!remoteConfIdMap.containsKey(tmpId)){
                                    ContactGroupLink rc = new ContactGroupLink();
                                    rc.setRawContactId(tmpContactId);
                                    rc.setGroupId(tmpId);
                                    rc.setSync(2);
                                    Map<Long, ContactGroupLink> contactRelation = localRelations.get(tmpContactId);
                                    if(contactRelation!=null){
                                        ContactGroupLink p = contactRelation.get(tmpId);
                                        if(p!=null){
                                            if(tmpId.longValue() == p.getGroupId()){
                                                // An existing relation row for this contact and
                                                // group is reused by its id and updated, unless its
                                                // sync is 0. In that case, or when no row matches, a
                                                // new row is inserted.
                                                if(p.getSync()!=0){
                                                    rc.setId(p.getId());
                                                    updateData.add(rc);
                                                    containGroup = true;
                                                }
                                            }
                                        }
                                    }
                                    if(!containGroup){
                                        insertData.add(rc);
                                    }
                                    containGroup = false;
                                }
                            }
                        }
                        //找出本地记录中多出来的联系人组
                        if(remoteConfIds.size()>0){
                            for(Long tmpId : remoteConfIds){
                                if(!localConfIdMap.containsKey(tmpId)){
                                    ContactGroupLink rc = new ContactGroupLink();
                                    rc.setRawContactId(tmpContactId);
                                    rc.setGroupId(tmpId);
                                    rc.setSync(4);
                                    Map<Long, ContactGroupLink> contactRelation = localRelations.get(tmpContactId);
                                    if(contactRelation!=null){
                                        ContactGroupLink p = contactRelation.get(tmpId);
                                        if(p!=null){
                                            if(tmpId.longValue() == p.getGroupId()){
                                                // Here the existing row is reused unless its sync is
                                                // 1, a different exclusion from the add loop above,
                                                // which skips rows with sync 0.
                                                if(1!=p.getSync()){
                                                    rc.setId(p.getId());
                                                    updateData.add(rc);
                                                    containGroup = true;
                                                }
                                            }
                                        }
                                    }
                                    if(!containGroup){
                                        insertData.add(rc);
                                    }
                                    containGroup = false;
                                }
                            }
                        }
                    }
                }
                resultList.add(insertData);
                resultList.add(updateData);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * For every raw contact touched by a link change, rewrites its cloudUid from the remote
     * contact's current group list and saves it through saveContacts. The stored group ids then
     * agree with the links diffGroupLinks just produced. Each record is collected once even when
     * several links refer to it. Links whose raw contact has no local record are skipped, and
     * nothing is saved when data is null or empty.
     */
    private void applyGroupLinks(ContactSyncDao contactSyncDao, Map<Long, Contact> contactMap, Map<Long, RawContact> rawContactMap, List<ContactGroupLink> data){
        if(data!=null && data.size()>0){
            List<RawContact> upsertData = new ArrayList<>();
            for(ContactGroupLink link : data){
                if(link!=null){
                    RawContact rawContact =  rawContactMap.get(link.getRawContactId());
                    Contact contact = contactMap.get(link.getRawContactId());
                    if(rawContact!=null){
                        if(!upsertData.contains(rawContact)){
                            rawContact.setCloudUid(CommonUtils.joinNames(contact.getGroupList()));
                            upsertData.add(rawContact);
                        }
                    }
                }
            }
            saveContacts(contactSyncDao, upsertData);
        }
    }

    /**
     * Applies the same decision table as diffContacts to groups, with two differences. There is no
     * cloudState fallback, so a state-2 or state-3 group without a uuid is deleted once the remote
     * is flagged deleted, and new groups get no random value. It always returns three lists, in
     * the order [insert, update, delete]; context is not read.
     */
    private List<List<Group>> diffGroups(Context context, List<Long> confIds, Map<Long, Group> remoteMap, Map<Long, Group> localMap){
        List<Group> insert = new ArrayList<>();
        List<Group> delete = new ArrayList<>();
        List<Group> upsert = new ArrayList<>();
        if(confIds.size()>0){
            for(int i=0; i<confIds.size(); i++){
                Long tmpId = confIds.get(i);
                Group tmpRemoteGroup = remoteMap.get(tmpId);
                Group localGroup = localMap.get(tmpId);
                if(tmpRemoteGroup == null){
                    //远程联系人组已不存在
                    if(localGroup!=null){
                        if(!TextUtils.isEmpty(localGroup.getUuid())){
                            //云端曾经创建过
                            localGroup.setSync(4);
                            upsert.add(localGroup);
                        }else{
                            //云端还没有创建
                            delete.add(localGroup);
                        }
                    }
                }else{
                    // As for contacts, missing groups and groups in sync 0 or 5 fall through to
                    // the version comparison, and states other than 2 or 3 are left unchanged.
                    if(localGroup!=null && 5 != localGroup.getSync() && localGroup.getSync() != 0){
                        if(2 == localGroup.getSync() || 3 == localGroup.getSync() ){
                            if(tmpRemoteGroup.getDeleted() == 0){
                                //远程联系人组未被删除，更新版本号即可
                                localGroup.setVersion(tmpRemoteGroup.getVersion());
                                upsert.add(localGroup);
                            }else{
                                //远程联系人组已删除，需要更新同步状态
                                if(!TextUtils.isEmpty(localGroup.getUuid())){
                                    localGroup.setSync(4);
                                    localGroup.setVersion(tmpRemoteGroup.getVersion());
                                    upsert.add(localGroup);
                                }else{
                                    //直接删除本地无uuid的联系人组
                                    delete.add(localGroup);
                                }
                            }
                        }
                    }else{
                        if(localGroup!=null){
                            // Only a strictly newer remote version triggers a change. Example:
                            // local version 4 without uuid, remote version 6 with deleted 1, sends
                            // the group to the delete list.
                            if(tmpRemoteGroup.getVersion() > localGroup.getVersion()){
                                if(!TextUtils.isEmpty(localGroup.getUuid())){
                                    //云端有创建，根据远程删除状态更新同步状态
                                    if(tmpRemoteGroup.getDeleted() == 0){
                                        localGroup.setSync(3);
                                    }else{
                                        localGroup.setSync(4);
                                    }
                                    localGroup.setVersion(tmpRemoteGroup.getVersion());
                                    upsert.add(localGroup);
                                }else{
                                    //云端没有创建，如果未删除，设置同步状态，否则直接删除
                                    if(tmpRemoteGroup.getDeleted() == 0){
                                        localGroup.setSync(3);
                                        localGroup.setVersion(tmpRemoteGroup.getVersion());
                                        upsert.add(localGroup);
                                    }else{
                                        delete.add(localGroup);
                                    }
                                }

                            }
                        }else if(tmpRemoteGroup.getDeleted() == 0){
                            //本地没有记录，作为新联系人组加入
                            Group newGroup = new Group();
                            // New group rows take their id from the merged id list, the remote
                            // version and sync 2.
                            newGroup.setGroupId(tmpId);
                            newGroup.setVersion(tmpRemoteGroup.getVersion());
                            newGroup.setSync(2);
                            insert.add(newGroup);
                        }
                    }
                }
            }
        }
        //依次为：新增、更新、删除
        List<List<Group>> resultList = new ArrayList<>();
        resultList.add(insert);
        resultList.add(upsert);
        resultList.add(delete);
        return resultList;
    }

    /**
     * Full contact pass: every locally recorded id, plus every id the remote query returns, is
     * diffed and written, and then group links are reconciled for all remote contacts. The order
     * matters. Contact records are written and merged into localMap before the link diff, and
     * links are written before cloudUid is refreshed from them.
     */
    public void syncAll(Context context){
        ContactManager cm = ContactManager.getInstance();
        ContactSyncDao contactSyncDao = new ContactSyncDao(context);
        Map<Long, RawContact> localMap = contactSyncDao.getAllRecords();
        List<Long> rawContactIds = new ArrayList<>();
        // Copies the local keys into a growable list, to which remote-only ids are appended below.
        for (Iterator iter = localMap.keySet().iterator(); iter.hasNext();) {
            Long element = (Long) iter.next();
            rawContactIds.add(element);
        }
        List<Contact> remoteData = cm.queryContactsAnyState(context, rawContactIds);
        // Built before the id merge and keyed by the parsed contact id, so diffContacts can look
        // up every remote row, including remote-only ones.
        Map<Long, Contact> remoteRawContactMap = toContactMap(remoteData);
        if(remoteData!=null && remoteData.size()>0){
            for(int i=0; i<remoteData.size(); i++){
                Contact tmpContact = remoteData.get(i);
                if(tmpContact!=null){
                    long cid = Long.parseLong(tmpContact.getContactId());
                    // cid is boxed to Long for contains, so an id already recorded locally is not
                    // added twice. The list holds local ids first, then new remote ids.
                    if(!rawContactIds.contains(cid)){
                        rawContactIds.add(cid);
                    }
                }
            }
        }
        List<List<RawContact>> contactLists = diffContacts(context, rawContactIds, remoteRawContactMap, localMap);
        // Writes the insert, update and delete lists by the fixed indexes diffContacts returns.
        applyContactChanges(contactSyncDao, contactLists.get(0), contactLists.get(1), contactLists.get(2));

        // Inserted records must be added to localMap, or diffGroupLinks would skip their contacts.
        // Updated records are already there as the same objects, since diffContacts changed them
        // in place.
        if(contactLists.get(0)!=null && contactLists.get(0).size()>0){
            for(RawContact tmp : contactLists.get(0)){
                localMap.put(tmp.getRawContactId(), tmp);
            }
        }
        // Memberships are loaded for the remote contacts, and the link diff iterates those
        // contacts rather than rawContactIds.
        List<Contact> contactLinks = ContactManager.loadGroupMemberships(context, remoteData);
        Map<Long, Map<Long, ContactGroupLink>> contactConfLinks = RelationSyncDao.loadRelationsByIds(context, rawContactIds, true);
        List<List<ContactGroupLink>> relations = diffGroupLinks(contactLinks, localMap, contactConfLinks);
        // Only inserts and updates are written, because deleteData is null. A link removed from a
        // contact is therefore stored as a sync-4 row, not deleted.
        applyLinkChanges(context, relations.get(0), relations.get(1), null);

        // Both link lists are merged so that every contact whose links changed gets its cloudUid
        // refreshed once.
        List<ContactGroupLink> applyData = new ArrayList<>();
        if(relations.get(0)!=null && relations.get(0).size()>0){
            applyData.addAll(relations.get(0));
        }
        if(relations.get(1)!=null && relations.get(1).size()>0){
            applyData.addAll(relations.get(1));
        }
        applyGroupLinks(contactSyncDao, remoteRawContactMap, localMap, applyData);
    }

    /**
     * Runs the same sequence as syncAll but limited to the given ids. Only those local records are
     * loaded, the remote rows come from queryContactsExcludingSim, and no remote ids are appended,
     * so contacts outside rawContactIds are not diffed.
     */
    public void syncContacts(Context context, List<Long> rawContactIds){
        ContactManager cm = ContactManager.getInstance();
        ContactSyncDao contactSyncDao = new ContactSyncDao(context);
        Map<Long, RawContact> localMap = contactSyncDao.getRecordsByRawContactIds(rawContactIds);
        List<Contact> remoteData = cm.queryContactsExcludingSim(context, rawContactIds);
        Map<Long, Contact> remoteMap = toContactMap(remoteData);

        //进行contact数据同步
        List<List<RawContact>> contactLists = diffContacts(context, rawContactIds, remoteMap, localMap);
        // Writes the three diff lists by their fixed indexes: insert, update, delete.
        applyContactChanges(contactSyncDao, contactLists.get(0), contactLists.get(1), contactLists.get(2));

        // As in syncAll, new records go into localMap before the link diff, or their links would
        // wait until a later pass.
        if(contactLists.get(0)!=null && contactLists.get(0).size()>0){
            for(RawContact tmp : contactLists.get(0)){
                localMap.put(tmp.getRawContactId(), tmp);
            }
        }
        //进行group数据协调
        List<Contact> contactRelations = ContactManager.loadGroupMemberships(context, remoteData);
        // Existing relation rows are read only for the requested ids, which are the only ones that
        // can have a local record here apart from new inserts.
        Map<Long, Map<Long, ContactGroupLink>> contactConfs = RelationSyncDao.loadRelationsByIds(context, rawContactIds, true);
        List<List<ContactGroupLink>> relations = diffGroupLinks(contactRelations, localMap, contactConfs);
        // Again only inserts and updates are written; removed links become sync-4 rows.
        applyLinkChanges(context, relations.get(0), relations.get(1), null);

        List<ContactGroupLink> applyData = new ArrayList<>();
        if(relations.get(0)!=null && relations.get(0).size()>0){
            applyData.addAll(relations.get(0));
        }
        if(relations.get(1)!=null && relations.get(1).size()>0){
            applyData.addAll(relations.get(1));
        }
        // Refreshes cloudUid for every contact named in the merged link list, using the remote map
        // built for this call.
        applyGroupLinks(contactSyncDao, remoteMap, localMap, applyData);
    }

    /**
     * Full group pass, mirroring the first half of syncAll: all local group records, plus every id
     * returned by getGroupsByIdsOrUndeleted, are diffed and written. Groups have no link step.
     */
    public void syncGroups(Context context){
        ContactGroupManager cg = ContactGroupManager.getInstance();
        GroupSyncDao syncDao = new GroupSyncDao(context);
        Map<Long, Group> localMap = syncDao.getAllGroups();
        List<Long> rawGroupIds = new ArrayList<>();
        for (Iterator iter = localMap.keySet().iterator(); iter.hasNext();) {
            Long element = (Long) iter.next();
            rawGroupIds.add(element);
        }
        List<Group> remoteData = cg.getGroupsByIdsOrUndeleted(context, rawGroupIds);
        Map<Long, Group> remoteGroupMap = toGroupMap(remoteData);
        if(remoteData!=null && remoteData.size()>0){
            for(int i=0; i<remoteData.size(); i++){
                Group tmpGroup = remoteData.get(i);
                if(tmpGroup!=null){
                    // Remote groups are matched by getId, the same key toGroupMap uses for
                    // remoteGroupMap.
                    long cid = tmpGroup.getId();
                    if(!rawGroupIds.contains(cid)){
                        rawGroupIds.add(cid);
                    }
                }
            }
        }
        List<List<Group>> contactLists = diffGroups(context, rawGroupIds, remoteGroupMap, localMap);
        // Writes the insert, update and delete lists from their fixed indexes.
        applyGroupChanges(syncDao, contactLists.get(0), contactLists.get(1), contactLists.get(2));
    }

    /**
     * Diffs only the given group ids. The remote side is the whole map from getGroupMap, but
     * diffGroups iterates groupIds, so other remote groups are ignored.
     */
    public void syncGroupsFor(Context context, List<Long> groupIds){
        ContactGroupManager cg = ContactGroupManager.getInstance();
        GroupSyncDao syncDao = new GroupSyncDao(context);
        Map<Long, Group> remoteMap = cg.getGroupMap(context);
        Map<Long, Group> localMap = syncDao.getGroupsByGroupIds(groupIds);
        List<List<Group>> contactLists = diffGroups(context, groupIds, remoteMap, localMap);
        applyGroupChanges(syncDao, contactLists.get(0), contactLists.get(1), contactLists.get(2));
    }
}
