/*
 * Shared helpers for the sync tasks: two builders that index remote lists by id, and three
 * appliers that write insert, update and delete lists to the contact, group and relation stores.
 * Each applier skips null or empty lists and catches failures step by step, so a failing insert
 * does not stop the update or delete that follows. saveContacts, by contrast, lets its errors
 * propagate.
 */
package com._21cn.cloudcontact.sdk.sync.task;

import android.content.Context;

import com._21cn.cloudcontact.sdk.db.GroupSyncDao;
import com._21cn.cloudcontact.sdk.db.ContactSyncDao;
import com._21cn.cloudcontact.sdk.db.RelationSyncDao;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactGroupLink;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.model.RawContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SyncBase {
    /**
     * Keys each contact by its parsed contact id, and a later duplicate id replaces the earlier
     * entry. If parsing throws, the error is printed and the entries added so far are returned, so
     * the map can be partial.
     */
    protected Map<Long, Contact> toContactMap(List<Contact> remoteData){
        Map<Long, Contact> remoteMap = new HashMap<>();
        try{
            if(remoteData!=null && remoteData.size()>0){
                for(int i=0; i<remoteData.size(); i++){
                    Contact tmpContact = remoteData.get(i);
                    remoteMap.put(Long.parseLong(tmpContact.getContactId()), tmpContact);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return remoteMap;
    }

    /**
     * Each of the three writes runs in its own try. Deletion goes by link id, collected from the
     * non-null entries of deleteData.
     */
    protected void applyLinkChanges(Context context, List<ContactGroupLink> insertData, List<ContactGroupLink> updateData, List<ContactGroupLink> deleteData){
        if(insertData!=null && insertData.size()>0){
            try{
                RelationSyncDao.insertRelations(context, insertData);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if(updateData!=null && updateData.size()>0){
            try{
                RelationSyncDao.updateRelations(context, updateData);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if(deleteData!=null && deleteData.size()>0){
            try{
                List<Long> ids = new ArrayList<>();
                for(int i=0; i<deleteData.size(); i++){
                    ContactGroupLink rc = deleteData.get(i);
                    if(rc!=null){
                        ids.add(rc.getId());
                    }
                }
                RelationSyncDao.deleteRelations(context, ids);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes data through updateGroupIds without a try, unlike the appliers, so exceptions reach
     * the caller; null or empty data writes nothing.
     */
    protected void saveContacts(ContactSyncDao contactSyncDao, List<RawContact> data){
        if(data!=null && data.size()>0){
            contactSyncDao.updateGroupIds(data);
        }
    }

    /**
     * Insert, update and delete are tried in that order, each independently; an exception in one
     * is printed and the next step still runs.
     */
    protected void applyContactChanges(ContactSyncDao contactSyncDao, List<RawContact> insertData, List<RawContact> updateData, List<RawContact> deleteData){
        if(insertData!=null && insertData.size()>0){
            try{
                contactSyncDao.insertSyncRecords(insertData);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if(updateData!=null && updateData.size()>0){
            try{
                contactSyncDao.updateSyncState(updateData);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if(deleteData!=null && deleteData.size()>0){
            try{
                contactSyncDao.deleteByRawContactIds(deleteData);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies the same pattern as applyContactChanges to the group store.
     */
    protected void applyGroupChanges(GroupSyncDao syncDao, List<Group> insertData, List<Group> updateData, List<Group> deleteData){
        if(insertData!=null && insertData.size()>0){
            try{
                syncDao.insertGroups(insertData);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if(updateData!=null && updateData.size()>0){
            try{
                syncDao.updateGroupInfo(updateData);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if(deleteData!=null && deleteData.size()>0){
            try{
                syncDao.deleteGroups(deleteData);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keys each group by getId. As in toContactMap, duplicates keep the last entry, and a failure
     * part way returns the partially filled map.
     */
    protected Map<Long, Group> toGroupMap(List<Group> remoteData){
        Map<Long, Group> remoteMap = new HashMap<>();
        try{
            if(remoteData!=null && remoteData.size()>0){
                for(int i=0; i<remoteData.size(); i++){
                    Group tmpContact = remoteData.get(i);
                    remoteMap.put(tmpContact.getId(), tmpContact);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return remoteMap;
    }
}
