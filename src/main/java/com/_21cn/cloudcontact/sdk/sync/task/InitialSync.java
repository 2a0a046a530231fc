/*
 * Rebuilds the local sync tables from scratch. seedLocalContacts clears the contact sync records
 * and inserts one for every valid contact with its group ids joined into cloudUid; it then clears
 * the relation table and recreates one link per stored group id. seedLocalGroups clears the group
 * records and inserts every undeleted group. Both methods report any failure as a
 * ContactException.
 */
package com._21cn.cloudcontact.sdk.sync.task;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.db.ContactSyncDao;
import com._21cn.cloudcontact.sdk.db.GroupSyncDao;
import com._21cn.cloudcontact.sdk.db.RelationSyncDao;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactGroupLink;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.model.RawContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InitialSync extends SyncBase {
    private static InitialSync instance;

    private InitialSync(){

    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static InitialSync getInstance(){
        if(instance == null){
            instance = new InitialSync();
        }
        return instance;
    }

    /**
     * Joins the contact's group ids with commas, for example ids 3 and 8 give "3,8". A null
     * contact, a null list or an empty list gives the empty string. This is the format
     * buildContactGroupLinks and ContactSyncer.diffGroupLinks split again.
     */
    private String joinGroupIds(Contact contact){
        String result = "";
        if(contact!=null && contact.getGroupList()!=null){
            List<Group> groupList = contact.getGroupList();
            StringBuilder sb = new StringBuilder();
            for (Group group : groupList) {
                sb.append(group.getId()+",");
            }
            result = sb.toString();
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * Turns each listed record's cloudUid back into one link per group id, all with sync 2.
     * Entries must be non-empty and digits only, so a signed or malformed id is skipped instead of
     * throwing. Ids missing from localMap add nothing, and a null list or an empty map yields an
     * empty list.
     */
    private List<ContactGroupLink> buildContactGroupLinks(List<Long> rawContactIds, Map<Long, RawContact> localMap){
        List<ContactGroupLink> data = new ArrayList<>();
        if(rawContactIds!=null && localMap!=null && localMap.size()>0){
            for(Long rid : rawContactIds){
                RawContact rawContact = localMap.get(rid);
                if(rawContact!=null){
                    String cloudUid = rawContact.getCloudUid();
                    if(!TextUtils.isEmpty(cloudUid)){
                        String[] cloudUids = cloudUid.split(",");
                        if(cloudUids!=null && cloudUids.length>0){
                            for(int i=0; i<cloudUids.length; i++){
                                // isDigitsOnly on its own accepts an empty string, hence the
                                // emptiness check first.
                                if(!TextUtils.isEmpty(cloudUids[i]) && TextUtils.isDigitsOnly(cloudUids[i])){
                                    Long gid = Long.parseLong(cloudUids[i]);
                                    ContactGroupLink link = new ContactGroupLink();
                                    link.setRawContactId(rid);
                                    link.setGroupId(gid);
                                    link.setSync(2);
                                    data.add(link);
                                }
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Sync records are cleared and refilled before the relation table is cleared. The links are
     * built from the in-memory localMap, not read back from the database. Any exception, including
     * a parse error on a contact id, is printed and rethrown as ContactException with code
     * 0x010101.
     */
    public void seedLocalContacts(Context context) throws ContactException {
        try{
            ContactSyncDao contactSyncDao = new ContactSyncDao(context);
            contactSyncDao.deleteAll();
            Map<Long, RawContact> localMap = new HashMap<>();
            List<RawContact> insertData = new ArrayList<>();
            List<Long> rawContactIds = new ArrayList<>();
            // localMap was just created, so this branch always runs.
            if(localMap.isEmpty()){
                ContactManager cm = ContactManager.getInstance();
                List<Contact> rawContacts = cm.getAllValidContacts(context);
                List<Contact> remoteContacts = ContactManager.loadGroupMemberships(context, rawContacts);
                for(Contact rawContact : remoteContacts){
                    long rawContactId = Long.parseLong(rawContact.getContactId());
                    RawContact tmp = new RawContact();
                    rawContactIds.add(rawContactId);
                    tmp.setCloudUid(joinGroupIds(rawContact));
                    tmp.setDeleted(rawContact.getDelete());
                    tmp.setRawContactId(rawContactId);
                    tmp.setVersion(rawContact.getVersion());
                    tmp.setSync(2);
                    // Like the records ContactSyncer.diffContacts inserts, each seeded record gets
                    // sync 2 and a random cloudState.
                    tmp.setCloudState(UUID.randomUUID().toString());
                    insertData.add(tmp);
                    localMap.put(rawContactId, tmp);
                }
                applyContactChanges(contactSyncDao, insertData, null, null);
            }
            RelationSyncDao.clearAll(context);
            List<ContactGroupLink> subdata = buildContactGroupLinks(rawContactIds, localMap);
            applyLinkChanges(context, subdata, null, null);
        }catch (Exception ex){
            ex.printStackTrace();
            throw new ContactException(0x010101);
        }
    }

    /**
     * Clears the group records and inserts every group from getGroupMap whose deleted flag is 0,
     * with sync 2; flagged groups are not recorded. Failures are rethrown as ContactException.
     */
    public void seedLocalGroups(Context context) throws ContactException {
        try{
            GroupSyncDao syncDao = new GroupSyncDao(context);
            syncDao.deleteAll();
            Map<Long, Group> localMap = new HashMap<>();
            List<Group> insertData = new ArrayList<>();
            if(localMap.isEmpty()){
                ContactGroupManager cm = ContactGroupManager.getInstance();
                Map<Long, Group> remoteMap = cm.getGroupMap(context);
                List<Long> groupIds = new ArrayList<>();
                for(long rid : remoteMap.keySet()){
                    Group tmp = remoteMap.get(rid);
                    if(tmp.getDeleted() == 0){
                        // The Group objects from the remote map are changed and inserted directly,
                        // with groupId taken from the map key.
                        tmp.setGroupId(rid);
                        tmp.setSync(2);
                        insertData.add(tmp);
                    }
                }
                applyGroupChanges(syncDao, insertData, null, null);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            throw new ContactException(0x010101);
        }
    }
}
